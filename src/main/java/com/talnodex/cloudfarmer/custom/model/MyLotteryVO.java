/*
 * Request for the user's lottery numbers: the constructor fixes the URL, and setUserId must be
 * called first, or the id sent is 0.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLotteryVO extends RequestVO {

	private long userId;

	public MyLotteryVO() {
		setUrl(Constants.URL_SERVER + Constants.URL_MY_LOTTERY_NUM);
	}
	
	@Override
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			// Uses the "userID" key, with a capital ID, the same as the coin claim request.
			json.put("userID", getUserId());
		} catch (JSONException e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
}
