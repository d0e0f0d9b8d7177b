/*
 * Builds the body for the coin rule endpoint. It holds the user id and the time of the previous
 * fetch under uid and lastGetTime, both set once in the constructor.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoldRule extends RequestVO {
    private long uid;
    private long lastGetTime;

    public GetGoldRule(long uid, long lastGetTime) {
        this.uid = uid;
        this.lastGetTime = lastGetTime;
        setUrl(Constants.URL_SERVER + Constants.URL_GET_COIN_RULE);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("lastGetTime", lastGetTime);
        } catch (JSONException e) {
            // Errors are only logged, and the object is returned as far as it was filled.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
