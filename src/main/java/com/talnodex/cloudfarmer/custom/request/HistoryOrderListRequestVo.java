/*
 * Paging request for order history: the caller supplies the user, page, page size, a firstId value
 * and the full URL, and toJsonObject turns them into a flat body.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "uid": 995,
 * "pageNo": 1,
 * "pageSize": 20,
 * "firstId":20
 */
public class HistoryOrderListRequestVo extends RequestVO {

    private final long uid;
    private final int pageNo;
    private final int pageSize;
    private final String firstId;

    public HistoryOrderListRequestVo(Long userID, int page, int pageSize, String firstId, String url) {
        // userID is a boxed Long that is unboxed here, so passing null throws NullPointerException
        // during construction.
        this.uid = userID;
        this.pageNo = page;
        this.pageSize = pageSize;
        this.firstId = firstId;
        setUrl(url);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
            data.put("pageNo", pageNo);
            data.put("pageSize", pageSize);
            // firstId is sent as a string. A null value leaves the key out, because org.json put
            // with a null value removes the key.
            data.put("firstId", firstId);
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }
}
