/*
 * Builds the body for the dictionary sync endpoint, sending the user id and the last update time
 * given to the constructor as uid and lastUpTime.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取字典数据同步，
 */
public class GetDictionarys extends RequestVO {

    private long lasetUpdateTime;
    private long uid;

    public GetDictionarys(long uid, long lastUpdateTime) {
        this.uid = uid;
        this.lasetUpdateTime = lastUpdateTime;
        setUrl(Constants.URL_SERVER + Constants.URL_DIC_SYN);
    }


    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("lastUpTime", lasetUpdateTime);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error yields null rather than a partial object, so a null return means the
            // body could not be built.
            jsonObject = null;
        }
        return jsonObject;
    }

}
