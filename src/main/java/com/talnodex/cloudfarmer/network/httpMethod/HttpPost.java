/*
 * Request carrying an optional Entity body. Its Content-Type and bytes are written to the
 * connection inside dealWithConnection, before AbstractURLRequest reads the response headers.
 */
package com.talnodex.cloudfarmer.network.httpMethod;

import com.talnodex.cloudfarmer.network.httpMethod.Entity.Entity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpPost extends AbstractURLRequest {

	private Entity entity;

	public HttpPost(String urlStr) throws MalformedURLException {
		URL url = new URL(urlStr);
		setUrl(url);
		
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	@Override
	protected void dealWithConnection(HttpURLConnection conn)
			throws IOException {
		if (entity != null) {
			conn.setRequestProperty("Content-Type", entity.getContentType());
			// Enabling output makes HttpURLConnection send POST. The Content-Type must be set
			// before getOutputStream, because headers are fixed once the connection starts.
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			entity.doOutput(os);
			os.flush();
			os.close();
		}
	}

	public Entity getEntity() {
		return entity;
	}

}
