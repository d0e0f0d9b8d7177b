/*
 * Builds an area price request sent to a URL the caller supplies. The body carries the user id
 * and, when they are given, province and city.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPriceAreaVO extends RequestVO {
    private long userID;
    private String province;
    private String city;

    public GetPriceAreaVO(long userID, String province, String city, String url) {
        this.userID = userID;
        this.province = province;
        this.city = city;
        setUrl(url);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("uid", userID);
            // A null province or city is left out, so with province set and city null only uid and
            // province are sent.
            if (province != null)
                object.put("province", province);
            if (city != null)
                object.put("city", city);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error null is returned instead of a partial object.
            object = null;
        }
        return object;

    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }


}
