/*
 * Paged search request: it holds a bisUid, page number, page size and name, fixes the my-search
 * URL in the constructor, and serializes the four values as a flat JSON object.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class MineSearchVO extends RequestVO {
    public MineSearchVO(long bisUid, int pageNo, int pageSize, String name) {
        this.bisUid = bisUid;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.name = name;
        setUrl(Constants.URL_SERVER + Constants.URL_MY_SEARCH);
    }

    private long bisUid;

    private int pageNo;

    private int pageSize;

    private String name;


    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bisUid", this.bisUid);
            jsonObject.put("pageNo", this.pageNo);
            jsonObject.put("pageSize", this.pageSize);
            // A null name drops the key. A JSONException is printed and the partly filled object
            // is returned instead of null.
            jsonObject.put("name", this.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
