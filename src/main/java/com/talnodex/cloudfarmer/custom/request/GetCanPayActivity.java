package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取运营活动列表 (pop-up list signed up with coins, MainTabActivity "getPopAct"): reply data[]{id, title, address, time, cost, href, signed, canSign, costCoin}. Body: {uid}.
 */
public class GetCanPayActivity extends RequestVO {

	private long uid;

	public GetCanPayActivity(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_GET_OPERATION_ACTIVITYS);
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
