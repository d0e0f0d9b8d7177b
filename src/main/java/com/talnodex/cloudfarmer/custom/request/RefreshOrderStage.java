/*
 * Asks the farmer stage-query endpoint about one order, sending its orderNum as the only key.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * orderNum:订单号
 */
public class RefreshOrderStage extends RequestVO {

    private String orderNum;

    public RefreshOrderStage(String orderNum) {
        this.orderNum = orderNum;
        setUrl(Constants.URL_SERVER + Constants.URL_FARMER_QUERY_STAGE);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject data = new JSONObject();

        try {
            data.put("orderNum", orderNum);
        } catch (JSONException e) {
            // Errors are only printed. The returned object is never null, though it may lack
            // orderNum, and a null orderNum also drops the key.
            e.printStackTrace();
        }

        return data;
    }
}
