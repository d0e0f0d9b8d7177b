/*
 * Turns each broadcast it receives into one callback carrying NetUtils.isNetworkAvailable for the
 * receiving context; with no listener set, the broadcast is dropped.
 */
package com.talnodex.cloudfarmer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnodex.cloudfarmer.utils.NetUtils;

/**
 * Reports each connectivity change as whether some network is connected now.
 */
public class NetworkConnectionChangedReceiver extends BroadcastReceiver {

	public interface OnNetworkChanged {
		void onNetworkChanged(boolean availabled);
	}

	private OnNetworkChanged onNetworkChanged;

	public void setOnNetworkChanged(OnNetworkChanged onNetworkChanged) {
		this.onNetworkChanged = onNetworkChanged;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The listener is read when each broadcast arrives, so setOnNetworkChanged can swap or
		// clear it (null) between broadcasts.
		if (onNetworkChanged != null) {
			onNetworkChanged.onNetworkChanged(NetUtils.isNetworkAvailable(context));
		}
	}
}
