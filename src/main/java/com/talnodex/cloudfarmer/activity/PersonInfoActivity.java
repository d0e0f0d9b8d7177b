/*
 * Displays the activity_personinfo layout with no further setup, and overrides BaseActivity's
 * network callback with an empty body.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnodex.cloudfarmer.R;

public class PersonInfoActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
		
	}

}
