/*
 * Builds a paged area price request sent to a caller-given URL. It posts the user id, optional
 * province and city, and the page number.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPriceListAreaVO extends RequestVO {
    /**
     * Not set by the constructor, so it is 0 until setPage is called. Each call to toJsonObject
     * reads the current value, so one instance can be reused for several pages.
     */
    private int page;
    private long userID;
    private String province;
    private String city;

    public GetPriceListAreaVO(long userID, String province, String city, String url) {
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
            // Null province or city values are skipped, while page is sent in every body that is
            // built.
            if (province != null)
                object.put("province", province);
            if (city != null)
                object.put("city", city);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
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

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
