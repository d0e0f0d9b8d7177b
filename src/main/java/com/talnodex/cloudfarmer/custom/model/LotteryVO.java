/*
 * Lottery request: the constructor fixes the server URL, and no JSON parameters are built.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

public class LotteryVO extends RequestVO {

	public LotteryVO() {
		// 设置地址
		setUrl(Constants.URL_SERVER + Constants.URL_LOTTERY);
	}

	@Override
	public JSONObject toJsonObject() {
		// Always returns null; this request carries only its URL.
		return null;
	}

}
