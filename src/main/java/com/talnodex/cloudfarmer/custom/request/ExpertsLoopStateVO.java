/*
 * Builds the request that is polled to read an order's current state. Each instance carries one
 * order number, and toJsonObject builds a fresh object on every call, so the instance can be
 * reused between polls.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 循环获取订单状态
 * 
 */
public class ExpertsLoopStateVO extends RequestVO {
	
	private String orderNum;

	public ExpertsLoopStateVO(String orderNum) {
		this.orderNum = orderNum;
		setUrl(Constants.URL_SERVER + Constants.URL_EXPERT_LOOP_ORDER_STATE);
	}
	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("orderNum", orderNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
