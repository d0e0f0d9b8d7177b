/*
 * Carries an order number and a user id, and targets the same grab-farmer-calling URL as
 * GrabFarmerCallingVO, but sends uid where that class sends expertId.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

public class GrabOrderStateVO extends RequestVO {

    private String orderNum;
    private long uid;

    public GrabOrderStateVO(String orderNum, long uid) {
        this.orderNum = orderNum;
        this.uid = uid;
        setUrl(Constants.URL_SERVER + Constants.URL_SERVICE_GRAB_FARMER_CALLING);
    }

    @Override
    public JSONObject toJsonObject() {

        JSONObject paramData = new JSONObject();
        try {
            paramData.put("orderNum", orderNum);
            paramData.put("uid", uid);
        } catch (Exception e) {
            // Exceptions are only logged, and the object built so far is returned, never null.
            e.printStackTrace();
        }
        return paramData;
    }
}
