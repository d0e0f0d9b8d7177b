/*
 * Reads an HTTP response body in full using the response charset, or UTF-8 when none is given,
 * logs it under the request's action and parses it into a JSONObject. A body that is not valid
 * JSON gives null, while read failures still surface as IOException.
 */
package com.talnodex.cloudfarmer.network.withlogin.impl;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.talnodex.cloudfarmer.network.HttpContent;
import com.talnodex.cloudfarmer.network.HttpResponse;
import com.talnodex.cloudfarmer.network.HttpStopError;
import com.talnodex.cloudfarmer.network.ResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjResolver implements ResponseHandler {

	@Override
	public Object handleResponse(HttpContent action, HttpResponse res, Application context,
			Class<?> returnValueType)
			throws IllegalStateException, IOException, HttpStopError {
		JSONObject jsonObject = null;
		try {
			InputStream inputStream = res.getInputStream();
			String endcode = res.getCharset();
			if (TextUtils.isEmpty(endcode)) {
				endcode = "utf-8";
			}
			InputStreamReader reader = new InputStreamReader(inputStream,
					endcode);
			StringBuilder sb = new StringBuilder();
			// The body is read in 1000-char chunks, and only the first `read` chars of each are
			// appended, because the last read may fill the buffer only partly.
			char[] buf = new char[1000];
			int read;
			while ((read = reader.read(buf)) != -1) {
				sb.append(buf, 0, read);
			}
			String response = sb.toString();
			Log.d("Network", action.getAction() + "返回内容：" + response);
			reader.close();
			inputStream.close();
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
