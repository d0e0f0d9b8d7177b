/*
 * Wraps a caller-supplied JSON array of orders into a body with the single field orderList, sent
 * to the verify-calling endpoint set in the constructor.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyOffliceCallingVO extends RequestVO {
    private JSONArray orderList;
    public VerifyOffliceCallingVO(JSONArray orderList)
    {
        this.orderList=orderList;
        setUrl(Constants.URL_SERVER+ Constants.URL_VERIFY_CALLING);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jObjcet=new JSONObject();
        try {
            jObjcet.put("orderList", this.orderList);
        }catch (Exception e)
        {
            // Unlike the upload requests, failure here only logs, and the object is still
            // returned, never null.
            e.printStackTrace();
        }
        return jObjcet;
    }
}
