/*
 * Request body made of one string, encoded with a named charset (UTF-8 by default) and reported as
 * plain/text.
 */
package com.talnodex.cloudfarmer.network.httpMethod.Entity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringEntity implements Entity {
	private final String data;
	private final Charset charset;
	public StringEntity(String data, String charset){
		this.data = data;
		// Charset.forName throws for an unknown or malformed name, so a bad charset fails at
		// construction.
		this.charset = Charset.forName(charset);
	} 
	
	public StringEntity(String data){
		this(data, "utf-8");
	}
	
	@Override
	public void doOutput(OutputStream os) throws IOException {
		// If getBytes throws, the array stays empty, so an empty body is written.
		byte[] bytes = new byte[0];
		try {
			bytes = data.getBytes(charset.name());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		os.write(bytes);
	}
	
	
	public String getContent(){
		return data;
	}

	@Override
	public String getContentType() {
		return "plain/text";
	}

}
