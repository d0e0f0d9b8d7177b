/*
 * Request to claim coins: the constructor fixes the URL, and the user id must be set through
 * setUserId before sending, or it stays 0.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取猪币请求参数
 */
public class CostCoinVO extends RequestVO {

	private long userId;

	public CostCoinVO() {
		setUrl(Constants.URL_SERVER + Constants.URL_COST_COIN);
	}
	
	@Override
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			// Sent under "userID" with a capital ID, unlike the "uid" key that other requests in
			// this package use.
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
