/*
 * Expert statistics request: the uid from the constructor becomes the whole JSON body, and the URL
 * uses the category-query path constant joined to the server base.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家统计: the reply's data holds totalMoney, totalOrders and avgScore.
 */
public class GetStatisticsDataVO extends RequestVO {

	private long uid;

	public GetStatisticsDataVO(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_EXPERT_QUERY_CATEGORY);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
		} catch (JSONException e) {
			// A failure is printed only; the caller still gets an object, possibly empty.
			e.printStackTrace();
		}
		return object;
	}
}
