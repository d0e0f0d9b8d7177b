/*
 * Builds the value passed to a @Response method from an HttpResponse, chosen by that method's
 * parameter class.
 */
package com.talnodex.cloudfarmer.network;

import android.app.Application;

import java.io.IOException;

/**处理返回的对象*/
public interface ResponseHandler {

    Object handleResponse(HttpContent content, HttpResponse response, Application app, Class<?> responseClass) throws
            IllegalStateException, IOException, HttpStopError;

}
