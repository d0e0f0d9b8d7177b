/*
 * Request body contract: writes the body bytes and names its Content-Type.
 */
package com.talnodex.cloudfarmer.network.httpMethod.Entity;

import java.io.IOException;
import java.io.OutputStream;

public interface Entity {
	void doOutput(OutputStream os) throws IOException;
	String getContentType();
}
