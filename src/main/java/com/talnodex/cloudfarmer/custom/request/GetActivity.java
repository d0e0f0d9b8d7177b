/*
 * Builds the body for the activity list endpoint from the user id and the last update time, both
 * fixed at construction and sent as uid and lastUpTime.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActivity extends RequestVO {
    private final long uid;
    private final long lastUpTime;

    public GetActivity(long uid,long lastUpTime) {
        setUrl(Constants.URL_SERVER + Constants.URL_GET_ACTIVITYS);
        this.uid=uid;
        this.lastUpTime=lastUpTime;
    }
    @Override
    public JSONObject toJsonObject() {
        JSONObject j = new JSONObject();
        try {
            j.put("uid",uid);
            j.put("lastUpTime",lastUpTime);
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned, not null.
            e.printStackTrace();
        }
        return j;
    }
}
