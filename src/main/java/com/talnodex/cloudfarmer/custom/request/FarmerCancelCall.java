/*
 * Builds the request that cancels a farmer's call, sending the current user id and the order
 * number to the cancel-call endpoint.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消呼叫
 * 
 */
public class FarmerCancelCall extends RequestVO {

	private long uid;
	private String orderNum;

	public FarmerCancelCall(long uid, String orderNum) {
		this.uid = uid; // 当前用户编号
		this.orderNum = orderNum; // 订单编号
		setUrl(Constants.URL_SERVER + Constants.URL_FARMER_CANCEL_CALL);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
			// A failed put is only logged, and the object is returned with whichever keys were
			// already added.
			object.put("orderNum", orderNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
