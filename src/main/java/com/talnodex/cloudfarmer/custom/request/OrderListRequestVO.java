/*
 * Paging request for orders. It takes the user id, page, page size, a nullable firstId and the
 * target URL from the caller, and writes them as a flat object.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListRequestVO extends RequestVO {

    private final long userID;
    private final int page;
    private final int pageSize;
    private final Long firstId;

    public OrderListRequestVO(long userID, int page, int pageSize, Long firstId, String url) {
        this.userID = userID;
        this.page = page;
        this.pageSize = pageSize;
        this.firstId = firstId;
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
            // The key written here is fistId. When firstId is null, org.json omits the key
            // entirely.
            data.put("fistId", firstId);

        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException turns the whole result into null.
            data = null;
        }

        return data;
    }
}
