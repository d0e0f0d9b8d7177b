package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.FarmService;
import com.talnodex.cloudfarmer.data.SelfService;
import com.talnodex.cloudfarmer.utils.CommonUtils;

/**
 * 仔猪增减: today's piglets born (reson 11), moved to fattening (10/2), dead (12) and sold (13).
 */
public class AddMinusPigletActivity extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	/** Set by CommonUtils' number picker (type 11). */
	public static int addPiglet;
	private int jump;
	private int dead;
	private int sale;
	private int savedAdd;
	private int savedJump;
	// piglets in stock before today's outflows
	private int maxProgress;

	private TextView tvJump;
	private TextView tvDead;
	private TextView tvSale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_minus_piglet);
		savedAdd = addPiglet = SelfService.getLittleAddNum();
		savedJump = jump = SelfService.getLittleToFatNum();
		dead = SelfService.getLittleDeathNum();
		sale = SelfService.getLittleSaleNum();
		maxProgress = FarmService.getLittlePigNum() + jump + dead + sale;

		((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_activity_add_minus_piglet);
		findViewById(R.id.right_name).setVisibility(View.GONE);
		findViewById(R.id.llBack).setOnClickListener(this);
		TextView tvBirthPiglet = (TextView) findViewById(R.id.tvBirthPiglet);
		tvBirthPiglet.setText("今天生了" + addPiglet + "头");
		tvBirthPiglet.setOnClickListener(this);
		((Button) findViewById(R.id.btnRecord)).setOnClickListener(this);
		initBar(R.id.sbJump, R.id.tvJumpTotal, jump);
		initBar(R.id.sbDead, R.id.tvDeadTotal, dead);
		initBar(R.id.sbSale, R.id.tvSaleTotal, sale);
		tvJump = (TextView) findViewById(R.id.tvJump);
		tvDead = (TextView) findViewById(R.id.tvDead);
		tvSale = (TextView) findViewById(R.id.tvSale);
		showCounts();
	}

	private void initBar(int barId, int totalId, int progress) {
		SeekBar sb = (SeekBar) findViewById(barId);
		sb.setMax(maxProgress);
		sb.setProgress(progress);
		// attached after the first setProgress, so loading changes nothing
		sb.setOnSeekBarChangeListener(this);
		((TextView) findViewById(totalId)).setText("共" + maxProgress + "头");
	}

	private void showCounts() {
		tvJump.setText("今天转栏" + jump + "头");
		tvDead.setText("今天有" + dead + "头死淘");
		tvSale.setText("今天出售" + sale + "头");
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRecord:
			if (jump + dead + sale > maxProgress - savedAdd + addPiglet) {
				Toast.makeText(this, "转栏、死淘和出售的头数超过了仔猪存栏", Toast.LENGTH_SHORT).show();
				break;
			}
			SelfService.saveLittleAddNum(addPiglet);
			SelfService.saveLittleDeathNum(dead);
			SelfService.saveLittleSaleNum(sale);
			// a transfer always writes a fat batch, so only a changed one is saved
			if (jump != savedJump) {
				SelfService.saveChangeLittleToFat(jump);
			}
			CoinService.addCoin(204, this, new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					CFApplication.daoSession.clear();
					finish();
				}
			});
			break;
		case R.id.tvBirthPiglet:
			CommonUtils.showNumberPicker(null, 11, null, v, this, 200, 0, addPiglet);
			break;
		case R.id.llBack:
			backRemind();
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar.getId() == R.id.sbJump) {
			jump = progress;
		} else if (seekBar.getId() == R.id.sbDead) {
			dead = progress;
		} else {
			sale = progress;
		}
		showCounts();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backRemind();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backRemind() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定放弃录入的数据?")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create().show();
	}
}
