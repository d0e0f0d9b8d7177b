/*
 * Runs as an unbound service that, while it exists, listens for system connectivity changes and
 * turns each one into the custom broadcast described below. The mobile-data flag is read through
 * reflection on ConnectivityManager, and the Wi-Fi state comes from its NetworkInfo.
 */
package com.talnodex.cloudfarmer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.talnodex.cloudfarmer.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Rebroadcasts connectivity changes as "com.talnodex.cloudfarmer.action.NetworkReceiver" with a
 * netstate extra. 1003 means mobile data off and wifi not connected; 1002 means wifi connected
 * with mobile data on; 1000 means wifi only; 1001 means mobile data on with wifi disconnected. Any
 * other wifi state sends no netstate.
 */
public class NetworkStateService extends Service {

    private static final String TAG = "NetworkStateService";

    /**
     * Set in onCreate before the receiver is registered, so onReceive can rely on it.
     */
    private ConnectivityManager connMgr;
	/** 实例化系统广播接收器 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			Intent netIntent=new Intent("com.talnodex.cloudfarmer.action.NetworkReceiver");
			// A reflective failure in gprsIsOpenMethod returns false, which counts here as mobile
			// data off. The broadcast below is sent even when no netstate was added.
			if(!gprsIsOpenMethod(methodName)&&!wifi.isConnected()){
				LogUtil.e(TAG, "网络已经断开");
				netIntent.putExtra("netstate",1003);
			}else{
				// The mobile-data flag is read again here, apart from the check above.
				boolean gprsEnable=gprsIsOpenMethod(methodName);
				NetworkInfo.State state = wifi.getState();
				if(null!= state){
					if(NetworkInfo.State.CONNECTED == state){
						if(gprsEnable){
							netIntent.putExtra("netstate",1002);
						}else {
							netIntent.putExtra("netstate",1000);
						}
					}else if(NetworkInfo.State.DISCONNECTED == state){
						if(gprsEnable){
							netIntent.putExtra("netstate",1001);
						}
					}
				}
			}
			//发送自定义的广播
			sendBroadcast(netIntent);
		}
	};

	/**
	 * Name of the no-argument ConnectivityManager method that gprsIsOpenMethod calls.
	 */
	private String methodName = "getMobileDataEnabled";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        connMgr= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 注册系统广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, filter);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_NOT_STICKY, the system does not recreate the service after its process is
		// killed.
		return START_NOT_STICKY;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate.
		unregisterReceiver(mReceiver);
	}
	/**
	 * 判断手机网络是否打开
	 */
	private boolean gprsIsOpenMethod(String methodName) {
		// Looks up a public no-argument method by name (the null argument arrays mean no
		// parameters) and unboxes its Boolean result. Each caught reflective exception is printed
		// and leaves isOpen false.
		Class cmClass = connMgr.getClass();
		Class[] argClasses = null;
		Object[] argObject = null;
		boolean isOpen = false;
		try {
			Method method = cmClass.getMethod(methodName, argClasses);
			isOpen = (Boolean) method.invoke(connMgr, argObject);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return isOpen;
	}
}
