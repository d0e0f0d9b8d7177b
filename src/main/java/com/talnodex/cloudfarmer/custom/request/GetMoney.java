/*
 * Wallet-balance request: the URL is fixed at construction and every toJsonObject call builds a
 * fresh object from the stored uid, so repeated calls give equal bodies.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包余额: reply {money}. Body: {uid}.
 */
public class GetMoney extends RequestVO {

	private long uid;

	public GetMoney(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_USER_INFO_GETMONEY);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			// A put failure is printed, not thrown.
			e.printStackTrace();
		}
		return jsonObject;
	}
}
