/*
 * Nearby-expert request whose fields start at zero and are filled through setters before
 * toJsonObject copies uid, latitude and longitude into a new object.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询附近的专家 around a map point; the reply's data is a list of MapExpertVO.
 */
public class GetNearExpert extends RequestVO {

	/**
	 * Any field whose setter is never called is sent as 0, e.g. an unset uid gives uid 0.
	 */
	private long uid;
	private double latitude;
	private double longitude;

	public GetNearExpert() {
		setUrl(Constants.URL_SERVER + Constants.URL_FARMER_NEAR_EXPERT);
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
			// org.json rejects NaN or infinite doubles, so such a latitude ends the try block
			// early and the returned object holds only uid.
			object.put("latitude", latitude);
			object.put("longitude", longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
