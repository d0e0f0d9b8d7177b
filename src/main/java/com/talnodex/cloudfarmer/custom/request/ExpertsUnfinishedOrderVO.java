/*
 * Builds the request that lists a user's unfinished orders, with the role code fixed to the expert
 * value.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 查看未完结订单
 * 
 */
public class ExpertsUnfinishedOrderVO extends RequestVO {
	private long uid;

	public ExpertsUnfinishedOrderVO(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_SERVICE_ORDERS_UNFINISHED);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
			// Because the code is fixed, this class only ever asks for orders in the expert role,
			// whatever role the uid belongs to.
			object.put("type", 2);// 0 表示查找用户  1 表示查找农场主  2专家  3表示工作人员
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
