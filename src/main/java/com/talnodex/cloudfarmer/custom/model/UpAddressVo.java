/*
 * Builds the request that sends a user's prize address: userID and address are set by the
 * constructor or setters and serialised under the keys uid and prizeAddress.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class UpAddressVo extends RequestVO {

    private long userID;
    private String prizeAddress;

    public UpAddressVo(long userID, String prizeAddress, String url) {
        this.userID = userID;
        this.prizeAddress = prizeAddress;
        super.setUrl(url);
    }

    /**
     * A null prizeAddress leaves that key out, since org.json removes a key put with null; a
     * JSONException yields null.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("uid", userID);
            jo.put("prizeAddress", prizeAddress);
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }
        return jo;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getPrizeAddress() {
        return prizeAddress;
    }

    public void setPrizeAddress(String prizeAddress) {
        this.prizeAddress = prizeAddress;
    }
}
