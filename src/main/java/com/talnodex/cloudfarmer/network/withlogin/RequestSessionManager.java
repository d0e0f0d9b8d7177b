/*
 * Contract for storing or clearing a session string.
 */
package com.talnodex.cloudfarmer.network.withlogin;

public interface RequestSessionManager {
	
	public void setSession(String session);
	
	public void clearSession();

}
