// Stand-in for the WeChat SDK's WXAPIFactory: gives a handle that answers as a phone without WeChat does (registering and sending fail).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req) {
				return false;
			}
		};
	}
}
