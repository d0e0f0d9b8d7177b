/*
 * Builds a paged request for a user's benefit list. Unlike most requests here, the caller supplies
 * the target URL, and toJsonObject sends uid, pageNo and pageSize.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取优惠信息VO
 * 
 */

public class BenefitListRequestVO extends RequestVO {
    private final long userID;
    private final int page;
    private final int pageSize;

    /**
     *  获取优惠信息
     *  @param userID       账户ID
     *  @param page         页码
     *  @param pageSize     每页数量
     *  @param url          目标网络地址
     */
    public BenefitListRequestVO(long userID, int page, int pageSize, String url) {
        this.userID = userID;
        this.page = page;
        this.pageSize = pageSize;
        // The URL is used as passed; nothing here checks that it is non-null or well formed.
        this.setUrl(url);
    }



    @Override
    public JSONObject toJsonObject() {

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", userID);
            jsonObject.put("pageNo", page);
            jsonObject.put("pageSize", pageSize);

        } catch (JSONException e) {

            e.printStackTrace();
            // On a JSONException the whole body is dropped and null is returned, so callers must
            // handle a null result rather than a partly filled object.
            jsonObject = null;
        }

        return jsonObject;
    }
}
