/*
 * Builds the body for the mating record endpoint, carrying only the user id under uid.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatingRecord extends RequestVO {

    private long uid;

    public GetMatingRecord(long uid) {
        this.uid = uid;
        setUrl(Constants.URL_SERVER + Constants.URL_GET_MATINGRECORD);

    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            JSONArray array = new JSONArray();


        } catch (JSONException e) {
            // A JSON error is only logged, and the object is still returned rather than null.
            e.printStackTrace();
        }


        return jsonObject;
    }
}
