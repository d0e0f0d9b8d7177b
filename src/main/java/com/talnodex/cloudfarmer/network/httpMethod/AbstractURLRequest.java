/*
 * Base for requests made over HttpURLConnection. It holds the URL, the timeouts (15 s connect, 30
 * s read) and the extra headers. request() opens the connection, applies these, attaches the
 * WebView CookieManager cookies for the URL, then hands the connection to the subclass's
 * dealWithConnection. A Set-Cookie reply header is stored back into the CookieManager and synced,
 * and the connection is wrapped in an HttpResponse. setUrl must have been called first.
 */
package com.talnodex.cloudfarmer.network.httpMethod;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.talnodex.cloudfarmer.network.HttpRequest;
import com.talnodex.cloudfarmer.network.HttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractURLRequest implements HttpRequest {
	private URL url;
	private int connectTimeout = 15 * 1000;
	private int readTimeout = 30 * 1000;
	/**
	 * Keyed by header name, so adding the same name again replaces the earlier value.
	 */
	private Map<String, String> headerMap = new HashMap<String, String>();

	public void setUrl(URL url) {
		this.url = url;
	}

	public URL getUrl() {
		return url;
	}

	/**
	 * Final, so subclasses can change the exchange only through dealWithConnection. Because the
	 * Cookie property is set after the custom headers, a "Cookie" header added through
	 * addHttpHeader is overwritten.
	 */
	public final HttpResponse request() throws IOException {
		if (url == null) {
			throw new IllegalStateException("url not set");
		}
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		for (java.util.Map.Entry<String, String> e : headerMap.entrySet()) {
			connection.setRequestProperty(e.getKey(), e.getValue());
		}
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(url.toString());
		connection.setRequestProperty("Cookie", cookie);

		dealWithConnection(connection);

		// Reading a header forces the exchange if dealWithConnection has not already done so.
		// getHeaderField returns only the last Set-Cookie value when there are several.
		String newCookie = connection.getHeaderField("Set-Cookie");
		if (newCookie != null) {

			CookieSyncManager cookieSync = CookieSyncManager.getInstance();

			cookieManager.setCookie(url.getProtocol() + "://" + url.getHost()
					+ (url.getPort() == -1 ? "" : ":" + url.getPort()), newCookie);
			cookieSync.sync();

		}

		HttpResponse httpResponse = new HttpResponse(connection);
		return httpResponse;

	}

	protected abstract void dealWithConnection(HttpURLConnection connection)
			throws IOException;

	@Override
	public void addHttpHeader(String name, String value) {
		headerMap.put(name, value);
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

}
