/*
 * Request asking whether the B-ultrasound service entry may be shown; it stores the uid and a
 * fixed URL in the constructor and puts the uid in a new object on each toJsonObject call.
 */
package com.talnodex.cloudfarmer.custom.request.follow;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否显示B超服务入口: reply {isShow} (0 = hide). Body: {uid}.
 */
public class CanShowBService extends RequestVO {

	private long uid;

	public CanShowBService(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_SHOW_RATE_B_SERVICE);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			// Any JSONException is printed and swallowed.
			e.printStackTrace();
		}
		return jsonObject;
	}
}
