/*
 * Request for the combined weekly report: only the user id is sent, to a URL passed by the caller;
 * the uid can be replaced later through setUid.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合周报
 */
public class CheckWeeklyVo extends RequestVO {

	private Long uid;	// 用户id
	
	@Override
	public JSONObject toJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			
			json.put("uid", uid);
			
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	public CheckWeeklyVo(Long uid, String url) {
		this.uid = uid;
		this.setUrl(url);
	}
	public void setUid(Long uid) {
		this.uid = uid;
	}
}
