/*
 * Builds the request an expert sends on arriving at the farm. It carries only the order number to
 * the fixed arrival endpoint.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 专家点击到场拍照按钮提交到服务器请求
 * 
 */
public class ExpertsArrivedVO extends RequestVO {

	private String orderNum;

	public ExpertsArrivedVO( String orderNum) {
		this.orderNum = orderNum;
		setUrl(Constants.URL_SERVER + Constants.URL_EXPERT_ARRIVED);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			// A null order number leaves the body empty, because org.json drops a key that is put
			// with null.
			object.put("orderNum", orderNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
