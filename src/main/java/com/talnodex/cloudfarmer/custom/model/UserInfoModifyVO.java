/*
 * Builds the body of a profile update request: the uid and target URL are fixed by the
 * constructor, the optional fields are set afterwards, and toJsonObject turns them into JSON.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息：只发送设置过的字段
 */
public class UserInfoModifyVO extends RequestVO {
	private long uid;
	private String name;
	private String nickName;
	private String headLink;

	public UserInfoModifyVO(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_USER_INFO_UPDATE);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setHeadLink(String headLink) {
		this.headLink = headLink;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			// uid is a primitive long, so it is always sent.
			jsonObject.put("uid", uid);
			// null values leave their keys out
			jsonObject.put("name", name);
			jsonObject.put("nickName", nickName);
			jsonObject.put("headLink", headLink);
		} catch (JSONException e) {
		}
		return jsonObject;
	}
}
