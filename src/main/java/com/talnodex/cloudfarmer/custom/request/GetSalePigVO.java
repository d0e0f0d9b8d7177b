/*
 * Builds the body for a farm's sale pig records, sending the user id and farm id as uid and farmId
 * to the sale pig endpoint.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSalePigVO extends RequestVO {
    private long uid;
    private long farmid;

    public GetSalePigVO(long userid, long farmId) {
        this.uid = userid;
        this.farmid = farmId;
        setUrl(Constants.URL_SERVER + Constants.URL_SALEPIG_GET);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("farmId", farmid);
        } catch (JSONException e) {
            // A JSON error is only logged, and the object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
