/*
 * Builds the request for the pop-up activity window. It sends the user id along with the id and
 * time of the last activity the client holds.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 发送活动信息
 *
 */
public class CashActivityVO extends RequestVO {

	private long uid;
	private long lastActivityId;
	private long lastActivityTime;

	public CashActivityVO(long uid,long lastActivityId, long lastActivityTime) {
		this.uid = uid;
		this.lastActivityId = lastActivityId;
		this.lastActivityTime = lastActivityTime;
		setUrl(Constants.URL_SERVER + Constants.URL_POP_WINDOW);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			// All three values are primitive longs, so each key is always present in the body.
			object.put("uid", uid);
			object.put("lastActivityId",lastActivityId);
			object.put("lastActivityTime", lastActivityTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
