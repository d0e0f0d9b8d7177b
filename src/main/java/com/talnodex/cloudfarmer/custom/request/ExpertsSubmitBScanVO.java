/*
 * Builds the request that carries an expert's B-scan result for an order: the order number, the
 * counts of animals checked and found pregnant, and the picture URL array.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专家提交B超检测结果
 * 
 */
public class ExpertsSubmitBScanVO extends RequestVO {

	private int detectionNumber; // 检测数量
	private int pregnancyNumber; // 妊娠数量
	private JSONArray picUrl;
	private String orderNum;

	public ExpertsSubmitBScanVO(String orderNum, int detectionNumber, int pregnancyNumber, JSONArray picUrl) {
		this.orderNum = orderNum;
		this.detectionNumber = detectionNumber;
		this.pregnancyNumber = pregnancyNumber;
		this.picUrl = picUrl;
		setUrl(Constants.URL_SERVER + Constants.URL_EXPERT_SUBMIT_BSCAN);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("orderNum", orderNum);
			// Both counts are sent as given; nothing here checks that they are non-negative or
			// consistent with each other.
			object.put("detectionNumber", detectionNumber);
			object.put("pregnancyNumber", pregnancyNumber);
			// The picture URLs are nested as a JSON array, and a null array leaves picUrl out.
			object.put("picUrl", picUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
