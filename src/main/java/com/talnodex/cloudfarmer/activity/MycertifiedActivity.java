/*
 * Shows the salesman's name and phone number, taken from the "name" and "telPhone" intent extras,
 * each with a label in front. The back button finishes the screen. initTopBar must run before
 * setOnclick, since it finds llBack.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;

/** 我的认证 */
public class MycertifiedActivity extends BaseActivity {
	private LinearLayout llBack;
	private TextView certified_name_tv;
	private TextView certified_mobile_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_authenticationed);

		initTopBar();
		init();
		setOnclick();
	}

	public void initTopBar() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.salesman_info);
	}

	public void init() {

		certified_name_tv = (TextView) findViewById(R.id.certified_name_tv);
		certified_mobile_tv = (TextView) findViewById(R.id.certified_mobile_tv);
		Intent it = getIntent();
		String name = it.getStringExtra("name");
		String telPhone = it.getStringExtra("telPhone");
		// A missing or empty extra leaves that view with its layout text instead of a bare label
		// with nothing after it.
		if (!TextUtils.isEmpty(name)) {
			certified_name_tv.setText("业务员：" + name);
		}
		if (!TextUtils.isEmpty(telPhone)) {
			certified_mobile_tv.setText("手机号：" + telPhone);
		}
	}

	public void setOnclick() {
		llBack.setOnClickListener(new View.OnClickListener() {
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
