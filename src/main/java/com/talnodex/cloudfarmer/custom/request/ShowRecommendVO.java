/*
 * Sends the user id as uid to the show-recommend endpoint, with the URL fixed when the object is
 * created.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

public class ShowRecommendVO  extends RequestVO {
    private long uid;
    public ShowRecommendVO(long uid) {
        this.uid = uid;
        setUrl(Constants.URL_SERVER+ Constants.URL_SHOWRECOMMEND);
    }
    @Override
    public JSONObject toJsonObject() {
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("uid",uid);
        } catch (Exception e) {
            // On an exception the object is still returned, so the body is never null.
            e.printStackTrace();
        }
        return sendObj;
    }
}
