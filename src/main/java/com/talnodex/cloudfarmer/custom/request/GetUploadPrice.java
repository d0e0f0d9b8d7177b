/*
 * Builds the upload-price lookup request. The constructor stores the user id, farm id and last
 * update time and fixes the URL, and toJsonObject packs those values into a JSON body.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUploadPrice extends RequestVO {

    private long uid;
    private long farmId;
    private long lasetUpdateTime;

    public GetUploadPrice(long uid, long farmId, long lastUpdateTime) {
        this.uid = uid;
        this.farmId = farmId;
        this.lasetUpdateTime = lastUpdateTime;
        setUrl(Constants.URL_SERVER + Constants.URL_UPPRICE_GET);
    }

    @Override
    public JSONObject toJsonObject() {

        JSONObject res = new JSONObject();
        try {
            res.put("uid", uid);
            res.put("farmId", farmId);
            // The stored time goes out under the key lastUpTime. If put throws, the method returns
            // null rather than a partial object, so callers must handle a null body.
            res.put("lastUpTime", lasetUpdateTime);
        } catch (JSONException e) {
            e.printStackTrace();
            res = null;
        }
        return res;
    }
}
