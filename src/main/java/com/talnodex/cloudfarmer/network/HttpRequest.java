/*
 * An outgoing HTTP call with a URL and headers; request() executes it.
 */
package com.talnodex.cloudfarmer.network;

import java.io.IOException;
import java.net.URL;

public interface HttpRequest {
	void addHttpHeader(String key, String value);
	void setUrl(URL url);
	HttpResponse request() throws IOException;
	URL getUrl();
}
