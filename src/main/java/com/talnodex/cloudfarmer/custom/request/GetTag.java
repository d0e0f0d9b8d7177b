/*
 * Builds the body for a farm's information tags, sending farmId, uid and lastUpTime to the info
 * tag endpoint.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取信息标签，
 */
public class GetTag extends RequestVO {
    private long lasetUpdateTime;
    private long uid;
    private long farmId;

    /**
     * The last update time is the first argument here, before the user id and the farm id.
     */
    public GetTag(long lasetUpdateTime, long uid, long farmId) {
        this.lasetUpdateTime = lasetUpdateTime;
        this.uid = uid;
        this.farmId = farmId;
        setUrl(Constants.URL_SERVER + Constants.URL_INFOTAG_GET);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("farmId", farmId);
            object.put("uid", uid);
            object.put("lastUpTime", lasetUpdateTime);

        } catch (JSONException e) {
            // Errors are only logged, and the object is returned even when a put failed.
            e.printStackTrace();
        }
        return object;
    }
}
