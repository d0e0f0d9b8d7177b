/*
 * Builds a farmer's order cancellation request, sending the user id, the order number and the
 * cancel reason to the farmer cancel endpoint.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当农场主订单状态为未抢单、待服务、已出发，如果向取消订单，请求次接口
 * 
 */
public class FarmerCancelOrder extends RequestVO {

	private long uid;
	private String orderNum;
	private String cancelReason;

	/**
	 * @param uid
	 *            当前用户编号
	 * @param orderNum
	 *            订单编号
	 * @param cancelReason
	 *            取消原因
	 */
	public FarmerCancelOrder(long uid, String orderNum, String cancelReason) {
		this.uid = uid;
		this.orderNum = orderNum;
		this.cancelReason = cancelReason;
		setUrl(Constants.URL_SERVER + Constants.URL_FARMER_CANCEL_ORDER);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
			object.put("orderNum", orderNum);
			// The reason goes under cancelReason, whereas the expert cancellation request uses
			// reason. A null reason leaves the key out.
			object.put("cancelReason", cancelReason);
		} catch (JSONException e) {
			// Errors are only logged, so the returned object may be missing the keys that follow
			// the failed put.
			e.printStackTrace();
		}
		return object;
	}
}
