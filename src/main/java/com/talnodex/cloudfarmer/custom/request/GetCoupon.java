/*
 * Builds the coupon request body from a user id, a device id and a list of coupon batch ids, and
 * sends it to the coupons endpoint.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCoupon extends RequestVO {
    private long uid;
    private final String deviceId;
    private List<Long>  batchids;


    public GetCoupon(long uid, String deviceId,List<Long> batch) {
        this.uid = uid;
        this.batchids = batch;
        this.deviceId = deviceId;
        setUrl(Constants.URL_SERVER + Constants.URL_GET_COUPONS);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject j = new JSONObject();
        try {
            j.put("uid", uid);
            j.put("deviceId", deviceId);
            JSONArray array = new JSONArray();
            // The array is attached before it is filled, but the object holds a reference to it,
            // so the ids added in the loop still appear. For batch [3, 7] the body carries
            // coupon_batch_ids [3,7], and an empty list sends []. batch must not be null.
            j.put("coupon_batch_ids",array);
            for (Long aid: batchids) {
                array.put(aid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }
}
