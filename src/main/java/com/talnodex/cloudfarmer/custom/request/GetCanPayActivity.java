package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取可支付(金币报名)活动列表: reply data[]{id, title, address, time, cost, href, signed, canSign, costCoin}. Body: {uid}.
 */
public class GetCanPayActivity extends RequestVO {

	private long uid;

	public GetCanPayActivity(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_GET_CAN_PAY_ACTIVITY);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
