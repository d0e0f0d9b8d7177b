/*
 * Hosts MarketFragment in a screen with a "猪价信息" title bar and a back control that finishes the
 * activity.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.fragment.MarketFragment;

public class SeePigPriceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment_out); 
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only on first creation; after a recreation the FragmentManager
		// restores the existing one, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = fm.beginTransaction();
			MarketFragment market = new MarketFragment(); 
			transaction.add(R.id.fragSeePrice,market);
			transaction.commit();
		}

		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText("猪价信息");
		title.setVisibility(View.VISIBLE);
		LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeePigPriceActivity.this.finish();
			}
		});

	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

}
