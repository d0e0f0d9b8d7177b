/*
 * Requests one order's history detail by wrapping its order number together with a caller-supplied
 * URL.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单的历史详情
 */
public class OrderHistoryDetailRequestVO extends RequestVO {

    private final String orderNum;

    public OrderHistoryDetailRequestVO(String orderNum, String url) {
        this.orderNum = orderNum;
        setUrl(url);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject data;
        try {
            data = new JSONObject();
            data.put("orderNum", orderNum);

        } catch (JSONException e) {
            e.printStackTrace();
            // On JSONException the body becomes null rather than a partly built object, so callers
            // should check for null.
            data = null;
        }
        return data;
    }
}
