/*
 * Builds a body for the farmer catch-expert endpoint that carries only the order number given to
 * the constructor, under the key orderNum.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCatchExperts extends RequestVO {

    private String orderNum;

    public GetCatchExperts(String ordernum) {
        this.orderNum = ordernum;
        setUrl(Constants.URL_SERVER + Constants.URL_FARMER_CATCH_EXPERT);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject j = new JSONObject();
        try {
            j.put("orderNum", orderNum);
        } catch (JSONException e) {
            // A failed put is only logged, and the caller still gets the object, possibly empty.
            e.printStackTrace();
        }
        return j;
    }
}
