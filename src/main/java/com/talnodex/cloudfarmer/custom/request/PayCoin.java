/*
 * Sends a user id and an integer pay amount to the pay-coin endpoint as a two-key JSON object.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCoin extends RequestVO {

    private long uid;
    private final int pay;
    public PayCoin(long uid,int pay) {

        this.uid = uid;
        this.pay = pay;
        setUrl(Constants.URL_SERVER + Constants.URL_PAY_COIN);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid",uid);
            jsonObject.put("pay",pay);
        } catch (JSONException e) {
            // A JSONException is only printed. The object is still returned, so the body is never
            // null.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
