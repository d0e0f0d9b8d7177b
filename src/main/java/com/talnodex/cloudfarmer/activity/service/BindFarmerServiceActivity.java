/*
 * Binds ServiceFarmers while the activity is resumed and registers itself for order-status
 * callbacks once the binder arrives. Subclasses must implement onNetError and orderStatusChanged.
 * Because binding starts in onResume and ends in onPause, callbacks reach the activity only while
 * it is in the foreground.
 */
package com.talnodex.cloudfarmer.activity.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.bean.didi.DiDiOrderVO;
import com.talnodex.cloudfarmer.service.dd.ServiceFarmers;

public abstract class BindFarmerServiceActivity extends BaseActivity implements
		ServiceConnection,

		ServiceFarmers.OrderStatusChangeCallback
{
	protected ServiceFarmers.FarmerBinder farmerBinder;

	@Override
	protected void onResume() {
		super.onResume();
		bindService(new Intent(this, ServiceFarmers.class), this, BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (farmerBinder != null) {
			// The binder can still be null if onPause comes before the connection is made, so the
			// callback is unregistered only when a binder exists.
			farmerBinder.unRegisterCallback(this);
		}
		unbindService(this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		farmerBinder = (ServiceFarmers.FarmerBinder) service;
		farmerBinder.registerCallback(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared so that a later onPause does not unregister through a dead binder.
		farmerBinder = null;
	}

	@Override
	public abstract void onNetError();

	@Override
	public abstract void orderStatusChanged(DiDiOrderVO order);
}
