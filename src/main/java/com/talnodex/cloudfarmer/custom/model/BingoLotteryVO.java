/*
 * Request for the bingo lottery endpoint: the constructor fixes the server URL, and no JSON
 * parameters are built.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

public class BingoLotteryVO extends RequestVO {

	public BingoLotteryVO() {
		// 设置地址
		setUrl(Constants.URL_SERVER + Constants.URL_BINGO_LOTTERY);
	}

	@Override
	public JSONObject toJsonObject() {
		// Returns null, so this request carries only the URL set in the constructor.
		return null;
	}

}
