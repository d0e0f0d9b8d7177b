/*
 * Confirmation screen for logging out. Cancel just closes it, while exit deletes the current
 * user's row, clears the stored expert data and resets the user id, user type and salesman flag in
 * CFApplication.config, broadcasts ACTION_EXIT carrying the old uid, and returns to
 * MainTabActivity.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

/**
 * 退出
 */
public class ExitActivity extends Activity{
	/**
	 * Action of the logout broadcast; receivers read the former user id from its "uid" long extra.
	 */
	public static final String ACTION_EXIT = "action_cloudfarmer_exit";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_exti);

		Button cancel_bt = (Button) findViewById(R.id.cancel_bt);
		Button exit_bt = (Button) findViewById(R.id.exit_bt);
		cancel_bt.setTextColor(0xffff0000);
		exit_bt.setTextColor(0xff888888);
		cancel_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		exit_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(ExitActivity.this,MainTabActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
				// MainTabActivity in the task, this one included.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The id is saved before the config is reset to 0, so the broadcast can still
				// carry it.
				final long userID = CFApplication.config.getUserID();
				CFApplication.daoSession.getUserDao().deleteByKey(CFApplication.config.getUserID());
				SharedPrefUtils.putString("expertJsons", null);
				CFApplication.config.setUserID(0L);
				CFApplication.config.setUserType(0L);
				CFApplication.config.setIsSalesMan(false);
				Intent broad = new Intent();
				broad.putExtra("uid",userID);
				broad.setAction(ACTION_EXIT);
				sendBroadcast(broad);
				startActivity(i);
			}
		});

	}
}
