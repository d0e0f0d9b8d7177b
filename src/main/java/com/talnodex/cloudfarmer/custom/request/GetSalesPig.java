/*
 * Builds a request for commodity pigs near a position, sending the user id, latitude and longitude
 * unchanged to the nearby sales endpoint.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取附近商品猪 配种 母猪
 */
public class GetSalesPig extends RequestVO {

    private long uid;
    private final double latitude;
    private final double longitude;


    public GetSalesPig(long uid, double latitude, double longitude) {
        this.uid = uid;
        this.latitude = latitude;
        this.longitude = longitude;
        setUrl(Constants.URL_SERVER + Constants.URL_GET_SALES_NEARBY);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("latitude", latitude);
            // A NaN or infinite coordinate makes put throw, so the body becomes null. Finite
            // values such as 22.8 and 108.3 pass through as they are.
            jsonObject.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }
}
