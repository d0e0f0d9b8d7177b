/*
 * Uploads one sale record. The constructor stores the user id, creation time, price, count, type
 * and earned coins, and toJsonObject writes them as snake_case keys.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class UpMySales extends RequestVO {

    private final long uid;
    private final double pig_price;
    private final int pig_count;
    private final int pig_type;
    private final int getCoin;
    private final long create_time;

    /**
     * create_time is the second argument, ahead of price, count and type, so callers must keep
     * this order.
     */
    public UpMySales(long uid, long create_time, double pig_price, int pig_count, int pig_type, int getCoin) {
        this.uid = uid;
        this.pig_price = pig_price;
        this.pig_count = pig_count;
        this.pig_type = pig_type;
        this.getCoin = getCoin;
        this.create_time = create_time;
        setUrl(Constants.URL_SERVER + Constants.URL_UPLOAD_SALES);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("pig_type", pig_type);
            jsonObject.put("pig_count", pig_count);
            // A NaN or infinite price makes put throw JSONException, which turns the whole body
            // into null.
            jsonObject.put("pig_price", pig_price);
            jsonObject.put("create_time", create_time);
            // The getCoin field goes out under the key coin_get.
            jsonObject.put("coin_get", getCoin);

        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }
}
