/*
 * Builds the request for an expert's average and per-user ratings at a URL the caller supplies.
 * The expert id is its only field.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 专家平均评分及个人评分请求内容
 * 
 */

public class ExpertEvaluateMarkRequestVO extends RequestVO {

    private final long expertID;

    /**
     * 专家评分
     * @param expertID      专家ID
     * @param url           目标网络地址
     */
    public ExpertEvaluateMarkRequestVO(long expertID, String url) {

        this.expertID = expertID;

        this.setUrl(url);
    }



    @Override
    public JSONObject toJsonObject() {

        JSONObject jsonObject = null;

        try {

            jsonObject = new JSONObject();
            jsonObject.put("expertId", expertID);

        } catch (JSONException e) {

            e.printStackTrace();
            // As in the evaluation list request, a JSONException makes toJsonObject return null,
            // so callers need a null check.
            jsonObject = null;
        }

        return jsonObject;
    }
}
