/*
 * Shows a fixed screen from the activity_expert_photo layout; it reads no extras and ignores
 * network callbacks.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnodex.cloudfarmer.R;

public class MycentifiedPhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_photo);
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
		
	}
}
