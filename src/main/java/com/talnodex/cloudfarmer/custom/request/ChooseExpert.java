/*
 * Builds the request that picks an expert for an order, sending the expert id and the order
 * number.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择专家服务
 * 
 */
public class ChooseExpert extends RequestVO {
	private long id;
	private String orderNum;

	public ChooseExpert(long expertId, String orderNum) {
		this.id = expertId;
		this.orderNum = orderNum;
		setUrl(Constants.URL_SERVER + Constants.URL_FARMER_CHOOSE_EXPERT);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject data = new JSONObject();
		try {
			// The expert id given to the constructor is sent under the key uid, not under an
			// expert-specific key.
			data.put("uid", id);
			data.put("orderNum", orderNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
