/*
 * Request for the user's own coupons; the uid given to the constructor is the only input, and
 * toJsonObject turns it into a new JSON object on each call.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询我的优惠券: reply data[]{id, company, name, coupon_no, state, start_time, end_time}. Body: {uid}.
 */
public class GetMyCoupon extends RequestVO {

	private long uid;

	public GetMyCoupon(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_GET_MY_COUPONS);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			// Errors are printed and swallowed, leaving the object empty.
			e.printStackTrace();
		}
		return jsonObject;
	}
}
