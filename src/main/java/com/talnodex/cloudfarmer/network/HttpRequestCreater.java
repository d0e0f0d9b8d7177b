/*
 * Turns a request object into an HttpRequest; HttpHandler picks a creator by the object's class.
 */
package com.talnodex.cloudfarmer.network;

import java.net.MalformedURLException;

/**
 * 构造请求的方式
 * */
public interface HttpRequestCreater {

    HttpRequest createRequest(Object object, Class<?> objClass) throws MalformedURLException;

}
