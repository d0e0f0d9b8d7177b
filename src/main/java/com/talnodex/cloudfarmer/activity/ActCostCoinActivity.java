package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.custom.request.PayCoin;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.network.Response;

import org.json.JSONObject;

/**
 * 猪币支付: pays coins for the current paid activity (Config.canPayActTitle). Opened from the gold
 * count while Config.canPay. The server is told through PayCoin; on success the coins are spent
 * locally with CoinService.costGold, which logs and uploads the spend.
 */
public class ActCostCoinActivity extends BaseActivity implements View.OnClickListener {

	private EditText etCost;
	private TextView tvCostLeft;
	private int gold;
	private int pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_cost_coin);
		String title = CFApplication.config.getCanPayActTitle();
		((TextView) findViewById(R.id.tvTitle)).setText(TextUtils.isEmpty(title) ? "猪币支付" : title);
		findViewById(R.id.llBack).setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		tvCostLeft = (TextView) findViewById(R.id.tv_cost_left);
		etCost = (EditText) findViewById(R.id.et_cost);
		etCost.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showLeft();
			}
		});
		UserInfo info = CFApplication.daoSession.getUserInfoDao().queryBuilder()
				.where(UserInfoDao.Properties.Uid.eq(CFApplication.config.getUserID())).unique();
		gold = info == null || info.getGold() == null || info.getGold() < 0 ? 0 : info.getGold();
		((TextView) findViewById(R.id.tv_gold_num)).setText(String.valueOf(gold));
		showLeft();
	}

	/** The amount typed, or 0 when empty or not a number. */
	private int getCost() {
		try {
			return Integer.parseInt(etCost.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showLeft() {
		int cost = getCost();
		tvCostLeft.setText(cost > gold ? "猪币余额不足" : "支付后剩余 " + (gold - cost) + " 猪币");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.btn_commit:
			pay = getCost();
			if (pay <= 0) {
				Toast.makeText(this, "请输入支付的猪币数", Toast.LENGTH_SHORT).show();
			} else if (pay > gold) {
				Toast.makeText(this, "猪币余额不足", Toast.LENGTH_SHORT).show();
			} else {
				createProgress("正在支付", "请稍等");
				new PayCoin(CFApplication.config.getUserID(), pay).request(getApplication(), "payCoin", this);
			}
			break;
		default:
			break;
		}
	}

	@Response("payCoin")
	public void resPayCoin(JSONObject json) {
		dissmissProgress();
		if (json == null) {
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		} else if (json.optInt("result", -1) == 0) {
			CoinService.costGold(pay);
			Toast.makeText(this, "支付成功，花费" + pay + "猪币", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, json.optString("desc", "支付失败"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}
}
