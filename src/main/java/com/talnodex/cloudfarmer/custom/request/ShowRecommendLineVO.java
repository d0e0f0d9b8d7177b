/*
 * Sends the user id as uid to the show-recommend-line endpoint. The URL is fixed in the
 * constructor, and the body is built fresh on each toJsonObject call.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

public class ShowRecommendLineVO extends RequestVO {
    private long uid;
    public ShowRecommendLineVO(long uid) {
        this.uid = uid;
        setUrl(Constants.URL_SERVER+ Constants.URL_SHOWRECOMMEND_LINE);
    }
    @Override
    public JSONObject toJsonObject() {
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("uid",uid);
        } catch (Exception e) {
            // Exceptions are printed only, and the caller still gets the object.
            e.printStackTrace();
        }
        return sendObj;
    }
}
