/*
 * Builds the request for the details of an order in progress, sending only the order number to the
 * processing-order endpoint.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 明确订单详情
 * 
 */
public class ExpertsProcessingOrderDetailVO extends RequestVO {

	private String orderNum;

	public ExpertsProcessingOrderDetailVO(String orderNum) {
		this.orderNum = orderNum;
		setUrl(Constants.URL_SERVER + Constants.URL_EXPERT_GET_PROCESSING_ORDER_DETAIL);
	}
	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			// The order number alone identifies the order; no user id is sent.
			object.put("orderNum", orderNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
