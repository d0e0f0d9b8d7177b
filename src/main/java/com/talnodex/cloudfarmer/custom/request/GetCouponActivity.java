/*
 * Request for the coupon-issuing activities: the constructor fixes the URL from the server base
 * plus the coupon path, and toJsonObject puts the caller's uid into a new object each time.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询当前发放优惠券的活动: reply data[]{title, coupon_batchs[]}. Body: {uid}.
 */
public class GetCouponActivity extends RequestVO {

	private long uid;

	public GetCouponActivity(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_COUPONS_PUB_ACTIVITY);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			// On failure the error is only printed and the empty object is still returned.
			e.printStackTrace();
		}
		return jsonObject;
	}
}
