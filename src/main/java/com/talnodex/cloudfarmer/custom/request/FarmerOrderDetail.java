/*
 * Builds the request for order details once an expert has taken the farmer's call, sending only
 * the order number.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 呼叫过程中，如果专家已经接单，进入订单详情界面 请求订单详情
 * 
 */
public class FarmerOrderDetail extends RequestVO {

	private String orderNum;

	public FarmerOrderDetail(String orderNo) {
		// The parameter orderNo is stored as orderNum and sent under that key.
		this.orderNum = orderNo; // 订单编号
		setUrl(Constants.URL_SERVER + Constants.URL_FARMER_ORDER_DETAIL);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("orderNum", orderNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

}
