/*
 * Describes one network request: its body, the object whose methods take the response, a stop flag
 * and its action name.
 */
package com.talnodex.cloudfarmer.network;

public interface HttpContent {
	
	/**
	 * 获取请求包体
	 */
	public Object getRequestObj();
	
	/**
	 * 获取响应回调对象，在此对象内实现响应方法
	 */
	public Object getResponseReciver();
	
	/**
	 * 获取此request是否已经停止
	 */
	public boolean isStop();
	
	/**
	 * 获取此消息的 Action
	 */
	public String getAction();
}
