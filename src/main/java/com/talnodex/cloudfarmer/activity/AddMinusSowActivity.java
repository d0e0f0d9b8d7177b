/*
 * Shows today's four sow counters (addSow, birthSow, breedingSow, deadSow) and lets the user
 * adjust them before saving them back through SelfService. initParams loads the counts into public
 * static fields. It must run before initViews, which renders them and sizes the dead-count seek
 * bar from them. Moving the bar rewrites deadSow on every change. The record button persists all
 * four counts and closes through CoinService's dismiss callback. Back, from the title bar or the
 * hardware key, goes through a confirmation dialog first.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.FarmService;
import com.talnodex.cloudfarmer.data.SelfService;
import com.talnodex.cloudfarmer.utils.CommonUtils;

public class AddMinusSowActivity extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * These are public static, so the counts outlive this instance and other code can read or set
	 * them. onClick saves whatever values they hold when the record button is tapped.
	 */
	public static int addSow;
	public static int birthSow;
	public static int breedingSow;
	public static int deadSow;

	private TextView right_name;
	private TextView tvTitle;
	private LinearLayout llBack;
	private TextView tvAddSow;
	private TextView tvBirthSow;
	private TextView tvBreedingSow;
	private SeekBar sbDead;
	private TextView tvDead;
	private TextView tvDeadTotal;
	private Button btnRecord;

	// SeekBar最大进度数
	public int maxProgress;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_minus_sow);
		// 获取参数值
		initParams();
		// 控件初始化
		initViews();
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	private void initParams() {
		addSow = SelfService.getSowAddNum();
		birthSow = SelfService.getSowFenmianNum();
		breedingSow = SelfService.getSowPeizhongNum();
		deadSow = SelfService.getSowDeathNum();
		// The bar's upper bound is the current sow total plus the deaths already recorded today.
		// For example, 50 sows and 3 deaths give a range of 0 to 53, starting at 3.
		maxProgress = FarmService.getSowNum() + deadSow;

	}

	private void initViews() {
		llBack = (LinearLayout) this.findViewById(R.id.llBack);
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("母猪增减");
		right_name = (TextView) this.findViewById(R.id.right_name);
		right_name.setVisibility(View.GONE);

		tvAddSow = (TextView) this.findViewById(R.id.tvAddSow);
		tvBirthSow = (TextView) this.findViewById(R.id.tvBirthSow);
		tvBreedingSow = (TextView) this.findViewById(R.id.tvBreedingSow);

		tvAddSow.setText("今天补充了" + addSow + "头");
		tvBirthSow.setText("今天有" + birthSow + "头分娩");
		tvBreedingSow.setText("今天有" + breedingSow + "头已配种");

		sbDead = (SeekBar) this.findViewById(R.id.sbDead);
		tvDead = (TextView) this.findViewById(R.id.tvDead);
		tvDeadTotal = (TextView) this.findViewById(R.id.tvDeadTotal);
		btnRecord = (Button) this.findViewById(R.id.btnRecord);

		btnRecord.setOnClickListener(this);

		tvAddSow.setOnClickListener(this);
		tvBirthSow.setOnClickListener(this);
		tvBreedingSow.setOnClickListener(this);

		sbDead.setMax(maxProgress);
		// The listener is attached only after this setProgress, so the starting value does not
		// pass through onProgressChanged. That is why tvDead's initial text is set by hand below.
		sbDead.setProgress(deadSow);
		sbDead.setOnSeekBarChangeListener(this);

		tvDead.setText("今天有" + deadSow + "头死淘");
		tvDeadTotal.setText("共" + maxProgress + "头");
		// 返回键
		llBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRecord:
			SelfService.saveSowAddNum(addSow);
			SelfService.saveSowFenmianNum(birthSow);
			SelfService.saveSowPeizhongNum(breedingSow);
			SelfService.saveSowDeathNum(deadSow);
			// The four saves above run before the coin call. The screen closes only when the
			// dismiss listener handed to addCoin fires, after the application's daoSession has
			// been cleared.
			CoinService.addCoin(202, this, new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					CFApplication.daoSession.clear();
					finish();
				}
			});
			break;
		case R.id.tvAddSow:
			// The three counters are edited through CommonUtils.showNumberPicker, each seeded with
			// the counter's current value. No field is assigned in this method.
			CommonUtils.showNumberPicker(null, 8, null, v, this, 200, 0, addSow);
			break;
		case R.id.tvBirthSow:
			CommonUtils.showNumberPicker(null, 9, null, v, this, 200, 0, birthSow);
			break;
		case R.id.tvBreedingSow:
			CommonUtils.showNumberPicker(null, 10, null, v, this, 200, 0, breedingSow);
			break;
		case R.id.llBack:
			backRemind();
			break;
		}

	}

	/**
	 * 拖动条进度改变的时候调用
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// 更新文本
		tvDead.setText("今天有" + progress + "头死淘");
		// Keeping deadSow in step with the bar means the record button saves the last position the
		// user left it at.
		deadSow = progress;
	}

	/**
	 * 拖动条开始拖动的时候调用
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 拖动条停止拖动的时候调用
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so leaving always goes through backRemind's
		// confirmation instead of closing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backRemind();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 返回提示是否放弃录入数据
	private void backRemind() {
		// Cancel only closes the dialog. Confirm finishes the screen without calling any
		// SelfService save.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定放弃录入的数据?")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// 直接结束录入页面
								finish();
							}
						}).create();
		dialog.show();
	}
}
