/*
 * Builds an expert's order cancellation request, sending the order number and the cancel reason to
 * the expert cancel endpoint.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 参考农场主的取消订单 reason：java.lang.String 取消原因 false 除了留零休息的取消，其他需要填取消原因
 * 
 */
public class ExpertsCancelOrderVO extends RequestVO {

	private String orderNum;
	private String reason;

	public ExpertsCancelOrderVO(String orderNum, String reason) {
		this.orderNum = orderNum;
		this.reason = reason;
		setUrl(Constants.URL_SERVER + Constants.URL_EXPERT_CANCEL_ORDER);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("orderNum", orderNum);
			// The reason is sent as given, and a null reason leaves the key out of the body.
			object.put("reason", reason);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
