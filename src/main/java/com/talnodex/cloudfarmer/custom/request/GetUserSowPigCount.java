/*
 * Sow-count request whose only input is the uid; the URL is the server base plus the sow-count
 * path, and each toJsonObject call builds a new object.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取母猪数量: reply data (sow count). Body: {uid}.
 */
public class GetUserSowPigCount extends RequestVO {

	private long uid;

	public GetUserSowPigCount(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_PIG_MAGE_GET_SOW_COUNT);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			// A put failure is printed and the object returned without uid.
			e.printStackTrace();
		}
		return jsonObject;
	}
}
