/*
 * Identity request: the constructor stores the uid and the URL, and toJsonObject returns a fresh
 * object holding that uid.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户身份: reply data (user type) and dataList (roles). Body: {uid}.
 */
public class GetUserIdentity extends RequestVO {

	private long uid;

	public GetUserIdentity(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_USER_IDENTITY);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			// Errors are printed, not rethrown, so callers still get an object back.
			e.printStackTrace();
		}
		return jsonObject;
	}
}
