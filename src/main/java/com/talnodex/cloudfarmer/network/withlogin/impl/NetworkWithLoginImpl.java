/*
 * Lazily builds one shared wrapper around Network. It registers one RequestVOTranslaterImpl as the
 * request builder for both RequestVO and FileUploadVO, a JSONObjResolver for JSONObject results,
 * and RequestDecorator for RequestVO requests. Each request first checks by reflection that the
 * receiver has a matching @Response method, then hands the call to Network.
 */
package com.talnodex.cloudfarmer.network.withlogin.impl;

import android.app.Application;

import com.talnodex.cloudfarmer.custom.request.FileUploadVO;
import com.talnodex.cloudfarmer.network.Network;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.withlogin.NetworkWithLogin;
import com.talnodex.cloudfarmer.network.withlogin.RequestSessionManager;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.lang.reflect.Method;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class NetworkWithLoginImpl implements NetworkWithLogin {

	private Network network;
	private RequestVOTranslaterImpl translater;
	private static volatile NetworkWithLoginImpl instance;
	private static ReentrantLock lock = new ReentrantLock();
	
	private NetworkWithLoginImpl(Application context){
		this.network = Network.getInstance(context);
		translater = new RequestVOTranslaterImpl();
		network.addRequestCreater(FileUploadVO.class,translater);
		network.addRequestCreater(RequestVO.class,translater);
		
		network.addResopnseHandler(JSONObject.class, new JSONObjResolver());
		network.addRequestDecorator(RequestVO.class, RequestDecorator.getInstance(context));
	}
	
	/**
	 * Double-checked locking on the volatile field. If the context is null before the first
	 * creation, the method returns null and builds nothing. Once the instance exists, the context
	 * argument is ignored.
	 */
	public static NetworkWithLoginImpl getInstance(Application context){
		if(instance == null)
			try {
				lock.lock();
				if(instance == null){
					if(context == null) return null;
					instance = new NetworkWithLoginImpl(context);
				}
			} finally{
				lock.unlock();
			}
		return instance;
	}
	
	@Override
	public long request(RequestVO requestVO, String action, Object responseObjects) {
		checkResponse(action,responseObjects);
		return network.request(action, requestVO, responseObjects);
	}

	@Override
	public long request(FileUploadVO uploadVO, String action, Object responseObjects) {
		checkResponse(action,responseObjects);
		return network.request(action, uploadVO, responseObjects);
	}

	private void checkResponse(String action, Object responseObjects){
		Method[] methods = responseObjects.getClass().getMethods();
		for(Method m : methods){
			Response response = m.getAnnotation(Response.class);
			if(response == null ) continue;
			if(response.value().equals(action)){
				Class<?>[] paramType = m.getParameterTypes();
				if(paramType.length == 1){
					if(paramType[0].equals(JSONObject.class)){
						return;
					}
					else
						throw new RuntimeException("接收参数必须为JSONObject");
				}
				else 
					throw new RuntimeException("方法参数错误，接收者有且只有一个参数");
			}
		}
		throw new RuntimeException("没有找到接受者");
	}

	/**
	 * Returns the translater, whose session value is inserted into each RequestVO body it builds.
	 */
	@Override
	public RequestSessionManager getSessionManager() {
		return translater;
	}
	
}
