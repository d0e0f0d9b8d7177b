/*
 * Sends a user's sow count to the save-sow-info endpoint, whose path is written inline instead of
 * being taken from Constants.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserSowPigCount extends RequestVO {

    private final long uid;
    private int sowPigCount;

    public UpdateUserSowPigCount(long uid, int sowPigCount) {
        this.uid = uid;
        this.sowPigCount = sowPigCount;
        setUrl(Constants.URL_SERVER + "/pigMate/saveSowInfo.do");
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            // sowPigCount goes out under the key sowNum, and the object is returned even if put
            // throws.
            json.put("sowNum", sowPigCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
