/*
 * Builds paged requests for expert questions. Each body carries the page number, the page size and
 * a fixed channelSource value, and from page 2 on it also carries firstId.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class GetExpertQuestion extends RequestVO {
    private int page;
    private int pageSize;
    private long firstId;

    public GetExpertQuestion(int page, int pageSize, long firstId) {

        this.page = page;
        this.pageSize = pageSize;
        this.firstId = firstId;
        setUrl(Constants.URL_SERVER + Constants.URL_GET_EXPERTQUESTION);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject j = new JSONObject();
        try {
            j.put("page", page);
            j.put("pageSize", pageSize);
            // firstId is left out on the first page. For page 1 the body is {page:1, pageSize,
            // channelSource:3}, and page 2 adds firstId.
            if (page != 1)
                j.put("firstId", firstId);
            j.put("channelSource", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }
}
