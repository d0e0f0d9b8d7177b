/*
 * Wraps an order pushed to the client for submission. toJsonObject writes the farmer id into the
 * pushed content and sends that content, as a string, under a single key.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 提交推送过来的呼叫订单内容
 * 
 */
public class FarmerPushedCallingOrderVO extends RequestVO {

	private long uid; // 订单的农场主编号
	private JSONObject content;

	public FarmerPushedCallingOrderVO(long id, JSONObject content) {
		this.uid = id;
		this.content = content;
		setUrl(Constants.URL_SERVER + Constants.URL_SERVICE_ORDERS_PUSHING_CALLING);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = null;
		try {
			object = new JSONObject();
			// This writes uid into the caller's own content object, so the caller sees the change,
			// and each repeat call overwrites the same key. A null content throws, is caught, and
			// makes the result null.
			this.content.put("uid", uid);
			object.put("DidiMessage", this.content.toString()); // 订单内容
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}
}
