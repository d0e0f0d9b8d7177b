/*
 * GET request: the constructor parses the URL and throws MalformedURLException on a bad string;
 * dealWithConnection adds nothing.
 */
package com.talnodex.cloudfarmer.network.httpMethod;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpGet extends AbstractURLRequest {
	public HttpGet(String urlStr) throws MalformedURLException {
		URL url = new URL(urlStr);
		this.setUrl(url);
	}

	@Override
	protected void dealWithConnection(HttpURLConnection c) {

	}
}
