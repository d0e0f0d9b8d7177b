/*
 * Paging request that sends uid, pageNo and pageSize, all taken from the constructor, to a
 * caller-supplied URL.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "uid": 995,
 * "pageNo": 1,
 * "pageSize": 20
 */
public class RateListRequestVO extends RequestVO {

    /**
     * Sent under the key uid.
     */
    private final long userID;
    private final int page;
    private final int pageSize;

    public RateListRequestVO(long userID, int page, int pageSize, String url) {
        this.userID = userID;
        this.page = page;
        this.pageSize = pageSize;
        setUrl(url);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject data;
        try {
            data = new JSONObject();
            data.put("uid", userID);
            data.put("pageNo", page);
            data.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
            // On JSONException, null is returned rather than a partly filled object, so the caller
            // has to handle a missing body.
            data = null;
        }

        return data;
    }
}
