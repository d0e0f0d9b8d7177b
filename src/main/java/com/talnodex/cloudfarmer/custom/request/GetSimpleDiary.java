/*
 * Builds the body for a farm's diary information, sending the user id, farm id and last update
 * time as uid, farmId and lastUpTime to the diary endpoint.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取日志的某些信息
 */
public class GetSimpleDiary extends RequestVO {

    private long lasetUpdateTime;
    private long uid;
    private long farmId;

    /**
     * Arguments come in the order user id, farm id, last update time.
     */
    public GetSimpleDiary(long uid, long farmId, long lastUpdateTime) {
        this.uid = uid;
        this.farmId = farmId;
        this.lasetUpdateTime = lastUpdateTime;
        setUrl(Constants.URL_SERVER + Constants.URL_DIARY_GET);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("farmId", farmId);
            jsonObject.put("lastUpTime", lasetUpdateTime);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error drops the whole body, and the method returns null.
            jsonObject = null;
        }
        return jsonObject;
    }

}
