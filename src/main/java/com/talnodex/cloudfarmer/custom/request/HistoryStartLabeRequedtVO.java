/*
 * Carries only a caller-given URL, and toJsonObject returns null, so no JSON body is supplied.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

public class HistoryStartLabeRequedtVO extends RequestVO {
    public HistoryStartLabeRequedtVO(String url) {
        setUrl(url);
    }

    @Override
    public JSONObject toJsonObject() {
        return null;
    }
}
