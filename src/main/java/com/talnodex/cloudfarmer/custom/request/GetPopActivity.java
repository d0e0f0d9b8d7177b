package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取可支付活动 (the pay-activity check, MainTabActivity "getCanPay"): reply data.title when one is running (result 0), result 1 when none. Body: {uid}.
 */
public class GetPopActivity extends RequestVO {

	private long uid;

	public GetPopActivity(long uid) {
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
