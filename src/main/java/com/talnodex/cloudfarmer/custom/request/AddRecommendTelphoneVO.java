/*
 * Builds the request that attaches a recommender's phone number to a user. The constructor fixes
 * the endpoint, and toJsonObject sends the user id and the phone string as given, with no check on
 * its format.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 添加推荐人
 */
public class AddRecommendTelphoneVO extends RequestVO {
	
	private long uid;
	private String recommendTelphone;
	
	public AddRecommendTelphoneVO(long uid, String recommendTelphone) {
		this.uid = uid;
		this.recommendTelphone = recommendTelphone;
		setUrl(Constants.URL_SERVER + Constants.URL_ADD_ECOMMEND_TELPHONE);
	}
	
	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
			object.put("recommendTelphone", recommendTelphone); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
