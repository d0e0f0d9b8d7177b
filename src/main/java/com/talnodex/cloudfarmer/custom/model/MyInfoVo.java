/*
 * Request for detail items on a personal page, sent as a user id plus a page number. page starts
 * at 0 unless setPage is called before the JSON object is built.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页项目明细
 */
public class MyInfoVo extends RequestVO {
	
	private long userID;
	/**
	 * Not set by the constructor; it defaults to 0 until setPage is called.
	 */
	private int page;
	
	@Override
	public JSONObject toJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("uid", userID);
			json.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	public MyInfoVo(long userID, String url) {
		super();
		this.userID = userID;
		this.setUrl(url);
	}
	public long getUserID() {
		return userID;
	}
	public void setUserID(long userID) {
		this.userID = userID;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
}
