/*
 * Builds a drug sync request for chosen records. It sends the user id, and the given server ids as
 * a JSON array under the key ids.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPigFeedDrug extends RequestVO {
    private long uid;
    private long[] serverIds;

    public GetPigFeedDrug(long uid, long[] serverIds) {
        this.uid = uid;
        this.serverIds = serverIds;
        setUrl(Constants.URL_SERVER + Constants.URL_DRUG_SYN);
    }


    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            JSONArray ser = new JSONArray();
            // Ids are copied in order, so serverIds {12, 15} gives ids [12,15], and a zero-length
            // array sends []. serverIds must not be null.
            for (int i = 0; i < serverIds.length; i++) {
                ser.put(serverIds[i]);
            }
            jsonObject.put("ids", ser);

        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }
}
