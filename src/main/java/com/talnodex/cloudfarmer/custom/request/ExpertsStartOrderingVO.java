/*
 * Builds the request an expert sends on starting to take orders, carrying the user id and the
 * current coordinates.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 专家开始接单，上传专家位置信息
 * 
 */
public class ExpertsStartOrderingVO extends RequestVO {

	private long uid;
	private double latitude;
	private double longitude;

	public ExpertsStartOrderingVO(long uid, double latitude, double longitude) {
		this.uid = uid;
		this.latitude = latitude;
		this.longitude = longitude;
		setUrl(Constants.URL_SERVER + Constants.URL_SERVICE_START);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
			// The coordinates go in as doubles. org.json rejects NaN or infinite values with a
			// JSONException, which is only logged, so the body then lacks that key and any key
			// after it.
			object.put("latitude",latitude);
			object.put("longitude", longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

}
