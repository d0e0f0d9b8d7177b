package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.cloudfarmer.BuildConfig;
import com.talnodex.cloudfarmer.R;

/**
 * 关于我们：应用名称与版本号
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.about);
		((TextView) findViewById(R.id.name_about_tv)).setText(R.string.app_name);
		((TextView) findViewById(R.id.versionname)).setText("版本号：V" + BuildConfig.VERSION_NAME);
		findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
	}
}
