/*
 * Posts an order number and an expert id to the grab-farmer-calling endpoint, with the URL fixed
 * at construction and the body built by toJsonObject.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

public class GrabFarmerCallingVO extends RequestVO {

    private String orderNum;
    private long expertId;

    public GrabFarmerCallingVO(String orderNum, long expertId) {
        this.orderNum = orderNum;
        this.expertId = expertId;
        setUrl(Constants.URL_SERVER + Constants.URL_SERVICE_GRAB_FARMER_CALLING);
    }

    @Override
    public JSONObject toJsonObject() {

        JSONObject paramData = new JSONObject();
        try {
            paramData.put("orderNum", orderNum);
            paramData.put("expertId", expertId);
        } catch (Exception e) {
            // Any exception is only printed, and the object built so far is still returned, so the
            // result is never null.
            e.printStackTrace();
        }
        return paramData;
    }
}
