/*
 * Sends only the user id to the show-activity-button endpoint. The URL is set once in the
 * constructor, and toJsonObject returns a one-key object.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

public class ShowActivityBtnVO extends RequestVO {

    private long uid;
    public ShowActivityBtnVO(long uid) {

        this.uid = uid;
        setUrl(Constants.URL_SERVER+ Constants.URL_SHOWACTIVITYBTN);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("uid",uid);
        } catch (Exception e) {
            // Failures are printed and the object is still returned, never null.
            e.printStackTrace();
        }
        return sendObj;
    }
}
