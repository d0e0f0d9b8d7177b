// Stand-in for the WeChat SDK's web-page share object: holds the page address.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
