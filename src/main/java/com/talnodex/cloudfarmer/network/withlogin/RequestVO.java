/*
 * Base for request objects that serialize through toJsonObject and send themselves through
 * NetworkWithLogin. The returned id is kept so that cancle can stop the latest request through
 * Network.
 */
package com.talnodex.cloudfarmer.network.withlogin;

import android.app.Application;
import android.text.TextUtils;

import com.talnodex.cloudfarmer.network.Network;

import org.json.JSONObject;

public abstract class RequestVO {

	private String url;
	private long lastRequest;
	private boolean needJumpLogin = true;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A null or empty url throws before anything is sent; otherwise the url is stored, so later
	 * three-argument calls reuse it.
	 */
	public final void request(Application app,String requestObjectType, Object requestObj,String url) {
		if(TextUtils.isEmpty(url)){
			throw new RuntimeException("url 为空");
		}
		setUrl(url);
		NetworkWithLogin network = Networks.getNetworkWithLogin(app);
		lastRequest = network.request(this,requestObjectType, requestObj);
	}
	
	

	public abstract JSONObject toJsonObject();

	/**
	 * Only the most recent request id is kept; before any request it is 0.
	 */
	public final void cancle(Application app) {
		Network network = Networks.getNetwork(app);
		network.stop(lastRequest);
	}


	/**
	 * Reuses the stored url, so it throws if no url was ever set.
	 */
	public final void request(Application app, String requestObjectType,
			Object requestObj) {
		this.request(app, requestObjectType, requestObj,url);
	}

	public boolean isNeedJumpLogin() {
		return needJumpLogin;
	}

	public void setNeedJumpLogin(boolean needJumpLogin) {
		this.needJumpLogin = needJumpLogin;
	}

}
