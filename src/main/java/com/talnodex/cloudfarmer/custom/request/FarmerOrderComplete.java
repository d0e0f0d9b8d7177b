/*
 * Builds the request that ends an order, sending the order number and the user id.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结束订单
 * 
 */
public class FarmerOrderComplete extends RequestVO {

	private String orderNum;
	/**
	 * Only uid is final; orderNum is set once in the constructor and not changed anywhere else in
	 * the class.
	 */
	private final long uid;

	public FarmerOrderComplete(long uid, String orderNum) {
		this.orderNum = orderNum;
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_FARMER_COMPLETE);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("orderNum", orderNum);
			object.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
