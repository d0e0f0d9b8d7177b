/*
 * Request for the contest pictures a user has uploaded; MyPigBrotherFragment in this document
 * sends it and reads the reply's data array.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 获取用户已上传的母猪英雄图片
 */
public class GetPigMomPics extends RequestVO {
	private long uid;

	public GetPigMomPics(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_HEROPIG_GET_PICS);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
		} catch (Exception e) {
			// Catches any Exception, not only JSONException; it is printed and the object returned
			// as is.
			e.printStackTrace();
		}
		return object;
	}
}
