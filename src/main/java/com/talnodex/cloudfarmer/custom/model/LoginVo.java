/*
 * Login request that sends the gesture password, the phone number and the device id to a URL given
 * by the caller. Setters exist for the password and phone but not for the device id, so that value
 * is fixed when the object is built.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginVo extends RequestVO {
	
	private String gesturePwd;	// 手势密码
	private String mobile;	// 养殖户电话
	private String deviceId;	// 设备id
	
	@Override
	public JSONObject toJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			
			json.put("gesturePwd", gesturePwd);
			json.put("mobile", mobile);
			json.put("deviceId", deviceId);
			
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	
	/**
	 * All three values and the URL must be supplied here; any value left null is omitted from the
	 * JSON object.
	 */
	public LoginVo(String gesturePwd, String mobile,
			String deviceId, String url) {
		super();
		this.gesturePwd = gesturePwd;
		this.mobile = mobile;
		this.deviceId = deviceId;
		this.setUrl(url);
	}

	public void setGesturePwd(String gesturePwd) {
		this.gesturePwd = gesturePwd;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
