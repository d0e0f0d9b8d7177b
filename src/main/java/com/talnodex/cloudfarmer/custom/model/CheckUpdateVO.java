/*
 * Asks whether a newer app version exists by sending the user id, the app version code and the SDK
 * level to a fixed server URL. All three values come from the constructor and cannot be changed
 * afterwards.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测是否有新版本
 */
public class CheckUpdateVO extends RequestVO {
	private long userId;
	private int version;
	private int sdk;

	public CheckUpdateVO(long userID, int version, int sdk) {
		this.userId = userID;
		this.version = version;
		this.sdk = sdk;
		// 设置网络地址
		setUrl(Constants.URL_SERVER + Constants.URL_CHECKUPDATE);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
				// Field names differ from the key names: version is sent as "app_version" and sdk
				// as "sdk_version".
				json.put("uid", userId);
				json.put("app_version", version);
				json.put("sdk_version", sdk);
			
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

}
