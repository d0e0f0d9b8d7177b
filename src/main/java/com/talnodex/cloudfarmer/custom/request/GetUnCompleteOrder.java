/*
 * Unfinished-order request carrying two values, uid and type, both fixed by the constructor and
 * copied into a new JSON object by toJsonObject.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询未完成订单 of a user; type 1 = farmer, 2 = expert (see ExpertsUnfinishedOrderVO).
 */
public class GetUnCompleteOrder extends RequestVO {

	private long uid;
	private int type;

	public GetUnCompleteOrder(long uid, int type) {
		this.uid = uid;
		this.type = type;
		setUrl(Constants.URL_SERVER + Constants.URL_FARMER_GET_UNCOMPLETE_ORDER);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			// uid goes in first; if its put threw, type would be left out as well.
			object.put("uid", uid);
			object.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
