/*
 * Posts a user id and an activity id to the user-activity endpoint as a two-key object.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class UpSignAct extends RequestVO {

    private long uid;
    private long actId;

    public UpSignAct(long uid, long actId) {

        this.uid = uid;
        this.actId = actId;
        setUrl(Constants.URL_SERVER + Constants.URL_UP_USER_ACT);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            // actId is sent under the key activityId. Any JSONException is printed, and the object
            // is still returned.
            jsonObject.put("activityId", actId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
