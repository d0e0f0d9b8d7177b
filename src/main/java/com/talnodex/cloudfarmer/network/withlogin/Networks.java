/*
 * Static entry point that cannot be instantiated; it hands out a NetworkWithLogin and a Network
 * obtained through their getInstance(app).
 */
package com.talnodex.cloudfarmer.network.withlogin;

import android.app.Application;

import com.talnodex.cloudfarmer.network.Network;
import com.talnodex.cloudfarmer.network.withlogin.impl.NetworkWithLoginImpl;

public class Networks {
	private Networks() {
		
	}

	public static NetworkWithLogin getNetworkWithLogin(Application app){
		return NetworkWithLoginImpl.getInstance(app);
	}
	
	public static Network getNetwork(Application app){
		return  Network.getInstance(app);
	}

}
