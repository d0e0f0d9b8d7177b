// Stand-in for the WeChat SDK's IWXAPI: the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** Registers the app with WeChat; false when WeChat is not there. */
	boolean registerApp(String appId);

	/** Hands a request to WeChat; false when WeChat is not there. */
	boolean sendReq(com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req);
}
