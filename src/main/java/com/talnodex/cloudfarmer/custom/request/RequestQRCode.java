/*
 * Share-QR-code request: the uid given at construction is the single body field, written into a
 * new JSON object every time toJsonObject runs.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享二维码: reply {result, barCodeUrl}. Body: {uid}.
 */
public class RequestQRCode extends RequestVO {

	private long uid;

	public RequestQRCode(long uid) {
		this.uid = uid;
		setUrl(Constants.URL_SERVER + Constants.URL_GET_SHARE_QRCODE);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			// Failures are only printed; the method still returns the object.
			e.printStackTrace();
		}
		return jsonObject;
	}
}
