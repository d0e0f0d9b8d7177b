/*
 * Sends a RequestVO or a FileUploadVO; each call returns a long that RequestVO later passes to
 * Network.stop.
 */
package com.talnodex.cloudfarmer.network.withlogin;

import com.talnodex.cloudfarmer.custom.request.FileUploadVO;

public interface NetworkWithLogin {

	public long request(RequestVO request, String requestObjectType,
			Object requestObj);
	
	public long request(FileUploadVO fileUploadVO,String requestObjectType,
			Object requestObj);
	
	public RequestSessionManager getSessionManager();
}
