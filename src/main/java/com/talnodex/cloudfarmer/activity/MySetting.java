/*
 * Settings screen that opens the exit and about screens and switches the farm module kept in
 * CFApplication.config between 1 (professional) and 2 (simple). onCreate runs initTopBar and init
 * before setOnclick, because setOnclick attaches listeners to views those two look up. Page resume
 * and pause are reported through UMengHelper under the name "MySetting".
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.utils.UMengHelper;

/**
 * 设置界面
 */
public class MySetting extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private LinearLayout llBack;
	private RelativeLayout exit_rl;
	private RelativeLayout about_rl;
	/**
	 * Shared holder for whichever navigation intent was started last.
	 */
	private Intent it;
    private RadioGroup rgModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);

		initTopBar();
		init();
		setOnclick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengHelper.pageOnResume(this,"MySetting");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengHelper.pageOnPause(this,"MySetting");
	}

	public void initTopBar() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.setting);
	}

	public void init() {
		exit_rl = (RelativeLayout) findViewById(R.id.exit_rl);
		about_rl = (RelativeLayout) findViewById(R.id.about_rl);
        rgModule = (RadioGroup) findViewById(R.id.rdgp_module);
        // A stored module of 1 checks the professional button. Any other value, 2 included, checks
        // the simple button.
        if ( CFApplication.config.getFarmModule()== 1){
            rgModule.check(R.id.rdbtn_perfession);
        }else{
            rgModule.check(R.id.rdbtn_simple);
        }

        // Below API level 14 the whole module-switch row is hidden.
        if (Build.VERSION.SDK_INT<14){
            findViewById(R.id.module_change).setVisibility(View.GONE);
        }

        // The listener is attached only after the initial check, so setting the starting state
        // fires no onCheckedChanged, logs no event and does not write to config.
        rgModule.setOnCheckedChangeListener(this);
	}

	public void setOnclick() {
		exit_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//友盟统计-退出登录
				UMengHelper.event(MySetting.this,"mine_event_click_exitlogin_activity");
				it = new Intent(MySetting.this, ExitActivity.class);
				startActivity(it);
			}
		});
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		about_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				it = new Intent(MySetting.this, AboutActivity.class);
				startActivity(it);
			}
		});
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both branches log the same event. Only the stored module differs: 1 for the professional
        // button and 2 for any other id.
        if (checkedId == R.id.rdbtn_perfession){
            //友盟统计-切换版本
            UMengHelper.event(this,"mine_event_click_switch_activity");
            CFApplication.config.setFarmModule(1);
        }else {
            //友盟统计-切换版本
            UMengHelper.event(this,"mine_event_click_switch_activity");
            CFApplication.config.setFarmModule(2);
        }
    }
}
