/*
 * Builds a paged request for an expert's evaluations at a caller-supplied URL. toJsonObject sends
 * the expert id, page and page size, and adds the first-record id only after the first page.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 专家服务评价内容Request
 * 
 */

public class ExpertEvaluateListRequestVO extends RequestVO {

    private final long userID;
    private final int page;
    private final int pageSize;
    private final long firstId;

    /**
     * 专家评价
     * @param userID        专家ID
     * @param page          页码
     * @param pageSize      每页数量
     * @param firstId       首条记录ID（非第一页为上一页返回晚一条记录ID，第一页为0）
     * @param url           目标网络地址
     */
    public ExpertEvaluateListRequestVO(long userID, int page, int pageSize, long firstId, String url) {

        this.userID = userID;
        this.page = page;
        this.pageSize = pageSize;
        this.firstId = firstId;

        this.setUrl(url);
    }



    @Override
    public JSONObject toJsonObject() {

        JSONObject jsonObject = null;

        try {

            jsonObject = new JSONObject();
            // The constructor's userID parameter is sent under the key expertId.
            jsonObject.put("expertId", userID);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);

            // Zero marks the first page, so the key is left out. With firstId 0 the body has only
            // expertId, page and pageSize; with firstId 57 it also carries 57.
            if(firstId != 0){

                // The key is spelled fistId here, and changing the spelling changes what the
                // server receives.
                jsonObject.put("fistId", firstId);
            }

        } catch (JSONException e) {

            e.printStackTrace();
            // Any JSONException yields null rather than a partial body.
            jsonObject = null;
        }

        return jsonObject;
    }
}
