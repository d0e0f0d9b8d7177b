/*
 * Builds the request that uploads a user's picture URLs. The constructor stores the user id and
 * the JSONArray of URLs and sets the endpoint, and toJsonObject wraps both in one object.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传晒图
 */
public class ActivityPigMomSubmitPic extends RequestVO {
	
	/**
	 * 待上传的图片url的JSONArray
	 */
	private JSONArray pictures;
	/**
	 * 当前用户id
	 */
	private long uid;

	public ActivityPigMomSubmitPic(long uid, JSONArray pictures) {
		this.pictures = pictures;
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_HEROPIG_SAVE_PICS);
	}
	
	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
			// The array is nested as the value of picUrls. A null array leaves that key out of the
			// body.
			object.put("picUrls", pictures); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
