/*
 * Builds the request an expert sends on leaving for the farm. Its body holds only the order
 * number, the same shape as the arrival and order-state requests.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 出发去农场
 * 
 */
public class ExpertsSetOutVO extends RequestVO {

	private String orderNum;

	public ExpertsSetOutVO(String orderNum) {
		this.orderNum = orderNum;
		setUrl(Constants.URL_SERVER + Constants.URL_EXPERT_SETOUT);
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
