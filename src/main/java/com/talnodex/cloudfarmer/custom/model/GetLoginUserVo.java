/*
 * Request for a user's information: it sends the caller's uid and a target user, and the URL comes
 * from the constructor; either value can be replaced through its setter.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取登录用户信息
 */
public class GetLoginUserVo extends RequestVO {
	
	private long uid;	// 用户id
	private String target;	// 要获取信息的用户
	
	@Override
	public JSONObject toJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			
			json.put("uid", uid);
			// A null target drops the key, so the request then carries only "uid".
			json.put("target", target);
			
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	
	public GetLoginUserVo(long uid, String target, String url) {
		super();
		this.uid = uid;
		this.target = target;
		this.setUrl(url);
		
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setTarget(String target) {
		this.target = target;
	}

}
