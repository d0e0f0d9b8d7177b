/*
 * Builds the request confirming that a user cancels a grabbed order, sending the user id and the
 * order number.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 用户确认取消抢单
 * 
 */
public class ExpertsCancelGrabVO extends RequestVO {

	private long uid;
	private String orderNum;

	/**
	 * The order number comes before the user id in this constructor, which is the reverse of most
	 * constructors here.
	 */
	public ExpertsCancelGrabVO(String orderNum, long uid) {
		this.uid = uid;
		this.orderNum = orderNum;
		setUrl(Constants.URL_SERVER + Constants.URL_EXPERT_CANCEL_GRAB);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
			object.put("orderNum", orderNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
