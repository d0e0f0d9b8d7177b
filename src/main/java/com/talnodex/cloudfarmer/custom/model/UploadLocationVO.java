/*
 * Collects location entries and sends them with a uid to a url fixed from Constants.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadLocationVO extends RequestVO{
	private JSONArray array = new JSONArray();
	private long uid = 0;
	
	public UploadLocationVO(long uid){
		super.setUrl(Constants.URL_SERVER_STA + Constants.URL_UPLOAD_LOCATION);
		this.uid = uid;
	}
	
	public void addData(JSONObject j){
		array.put(j);
	}

	/**
	 * Unlike the other request bodies, a JSONException here returns the partly filled object, not
	 * null; the data array holds every entry added so far, in order.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("data", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
