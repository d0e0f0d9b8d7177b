/*
 * Request with a fixed stop-service URL, set in the constructor, and a JSON body holding only the
 * expert's uid, rebuilt on each toJsonObject call.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家停止接单
 */
public class ExpertsStopServiceVO extends RequestVO {

	private long uid;

	public ExpertsStopServiceVO(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_SERVICE_STOP);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
		} catch (JSONException e) {
			// A failed put is only printed, so the object is returned without uid.
			e.printStackTrace();
		}
		return object;
	}
}
