/*
 * Builds the quote notification request. The user id is always sent, and each of the three price
 * values is added only when it was given.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知服务器已报价
 * 
 */
public class CanQuote extends RequestVO {

	private final long uid;
	private final Double typeOut;
	private final Double typeInner;
	private final Double typeLocal; // 本地疫苗预留

	public CanQuote(long uid, Double typeOut, Double typeInner, Double typeLocal) {
		this.uid = uid;
		this.typeOut = typeOut;
		this.typeInner = typeInner;
		this.typeLocal = typeLocal;
		setUrl(Constants.URL_SERVER + Constants.URL_CHECK_CANQUOTE);
	}

	@Override
	public JSONObject toJsonObject() {

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("uid", uid);
			// The Double fields are boxed so that null can mean "not given". A null field leaves
			// its key out instead of sending 0. For example, (7, 12.5, null, null) yields {uid:7,
			// typeOut:12.5}.
			if(typeOut != null) {
				jsonObject.put("typeOut", typeOut);
			}
			if(typeInner != null) {
				jsonObject.put("typeInner", typeInner);
			}
			if (typeLocal != null){
				jsonObject.put("typeLocal", typeLocal);
			}
		} catch (JSONException e) {

			// A failure is only logged, and the object is still returned with whatever keys were
			// put before it.
			e.printStackTrace();
		}
		return jsonObject;
	}
}
