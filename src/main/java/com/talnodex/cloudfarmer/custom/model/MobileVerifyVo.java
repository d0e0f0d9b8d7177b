/*
 * Phone verification request: it sends the single phone number being checked to the URL given at
 * construction; the number can be replaced with setMobile.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证
 */
public class MobileVerifyVo extends RequestVO {
	
	private String mobile;	// 被验证的电话
	
	@Override
	public JSONObject toJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			
			json.put("mobile", mobile);
			
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	
	public MobileVerifyVo(String mobile, String url) {
		super();
		this.mobile = mobile;
		this.setUrl(url);
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
