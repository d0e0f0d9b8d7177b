/*
 * Builds the request for a farmer's current calling order, sending the user id.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 农场主获取呼叫订单信息接口请求对象
 * 
 */
public class FarmerCallingOrderVO extends RequestVO {

	private long uid; // 用户ID

	public FarmerCallingOrderVO(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_SERVICE_ORDERS_CALLING);

	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			// The user id is sent under the key id, not uid as in most requests here.
			object.put("id", uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

}
