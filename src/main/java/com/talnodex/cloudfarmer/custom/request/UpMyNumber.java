/*
 * Uploads a pig-count entry. The constructor stores the user id, creation time, pig count, an
 * age-related count and the earned coins, and toJsonObject writes them under the server's field
 * names.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传猪只数量的请求
 */
public class UpMyNumber extends RequestVO {

    private final long uid;
    private final int pig_count;
    private final int pig_age_count;
    private final int getCoin;
    private final long create_time;

    public UpMyNumber(long uid, long create_time, int pig_count, int pig_age_count, int getCoin) {
        this.uid = uid;
        this.pig_count = pig_count;
        this.pig_age_count = pig_age_count;
        this.getCoin = getCoin;
        this.create_time = create_time;
        setUrl(Constants.URL_SERVER + Constants.URL_UPLOAD_PIGNUMBER);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid",uid);
            // The value of pig_age_count is sent under the key pig_age_type.
            jsonObject.put("pig_age_type",pig_age_count);
            jsonObject.put("pig_count",pig_count);

            jsonObject.put("create_time",create_time);
            // getCoin goes out under the key coin_get.
            jsonObject.put("coin_get",getCoin);

        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException makes the method return null instead of a partly built object.
            jsonObject = null;
        }
        return jsonObject;
    }
}
