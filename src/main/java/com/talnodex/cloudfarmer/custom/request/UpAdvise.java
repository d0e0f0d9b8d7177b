/*
 * Pairs a user id with free advice text and posts both to the up-advise endpoint as a two-key
 * object.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传用户的意见和建议
 */
public class UpAdvise extends RequestVO {
    private long uid;
    private String advise;

    public UpAdvise(long uid,String advise) {
        this.uid = uid;
        this.advise = advise;
        setUrl(Constants.URL_SERVER + Constants.URL_UP_ADVISE);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            // A null advise leaves the key out. A JSONException is swallowed without logging, and
            // the object, possibly holding only uid, is returned.
            jsonObject.put("advise",advise);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
