/*
 * Builds the body for a farm's promotion content, carrying farmId, uid and lastUpTime.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPopularize extends RequestVO {
    private long lasetUpdateTime;
    private long uid;
    private long farmId;

    /**
     * Arguments come as last update time, then user id, then farm id, unlike GetNearFarms, which
     * takes the time last.
     */
    public GetPopularize(long lasetUpdateTime, long uid, long farmId) {
        this.lasetUpdateTime = lasetUpdateTime;
        this.uid = uid;
        this.farmId = farmId;
        setUrl(Constants.URL_SERVER + Constants.URL_POPULARIZE_GET);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("farmId", farmId);
            object.put("uid", uid);
            object.put("lastUpTime", lasetUpdateTime);
        } catch (JSONException e) {
            // Errors are only logged, so a partly filled object may be returned.
            e.printStackTrace();
        }
        return object;
    }
}
