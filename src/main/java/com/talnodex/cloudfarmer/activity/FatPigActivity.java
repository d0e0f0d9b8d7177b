/*
 * Daily entry screen for a pig farm that records three things on one submit: today's deaths listed
 * by the adapter, piglets moved to the fattening pen, and a sale of fattened pigs. Two seek bars
 * drive the listener classes, which store their counts in mprogress and mprogress_fat. The sale
 * bar also writes its count into the PigAdd pa, which hangs off the first of today's kind-3
 * records. initSlaughter fills the sale controls from that record. The submit click saves deaths,
 * then the transfer count, then the checked sale, before a coin reward whose dismissal closes the
 * screen.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.adapter.FarmEditAdapter;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.FarmService;
import com.talnodex.cloudfarmer.data.PigAddMinusService;
import com.talnodex.cloudfarmer.data.SelfService;
import com.talnodex.cloudfarmer.data.ValuePair;
import com.talnodex.cloudfarmer.utils.CommonUtils;
import com.talnodex.cloudfarmer.view.FarmEditListview;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FatPigActivity extends BaseActivity {

	private LinearLayout llBack;
	private FarmEditAdapter adapter;
	// 列表框
	private FarmEditListview farmEdit_ll;
	// 肥猪组件
	private TextView batch_slaught1_tv;// 平均体重
	private TextView batch_slaught3_tv;// 数量
	private EditText saughter1_et;// 一共卖了多少公斤
	private TextView saughter2_et;// 每公斤多少钱
	private TextView saughter_bt;// 提交按钮
	private TextView saughter_batch_tv;
	private SeekBar fat_slaughter_sb;
	private TextView changer_out_tv;

	// 仔猪组件
	private TextView zhuanlan_tv;
	private SeekBar zhuanlan_sb;

	private TextView saughter_tishi1;
	private TextView saughter_tishi2;
	/**
	 * Today's outgoing record for the batch in vp; its pig count is stored negative, e.g. -5 for
	 * five pigs sold.
	 */
	private PigAdd pa;
	/**
	 * Transfer bar value; it is today's total, not an increment, because the bar starts at the
	 * count already saved.
	 */
	private int mprogress;
	/**
	 * Batch stock before today's sale, so the sale bar can reach the pigs already counted out.
	 */
	private int stock;
	/**
	 * Sale bar value; checkData only checks the sale fields when this is nonzero.
	 */
	private int mprogress_fat;
	/**
	 * First of today's kind-3 pairs; stays null when there are none, and then commitSlaughter
	 * saves nothing.
	 */
	private ValuePair<PigBatch, PigAdd> vp;
	private PigBatch pb;

	private double money_per;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared session is cleared both before and after the views load their records.
		CFApplication.daoSession.clear();
		setContentView(R.layout.activity_fatpig);
		initView();
		CFApplication.daoSession.clear();
		setOnClickEvent();
	}

	@Override
    protected void onNetworkCallback(Context context, Intent intent) {
    }
	// 初始化view
	private void initView() {
		llBack = (LinearLayout) this.findViewById(R.id.llBack);
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.fatPigIcrease);
		farmEdit_ll = (FarmEditListview) findViewById(R.id.farmEdit_ll);
		saughter_bt = (TextView) findViewById(R.id.saughter_bt);
		TextView sitao_tv = (TextView) findViewById(R.id.sitao_tv);
		// Kind 4 is the same kind commitDeath saves back, so the adapter edits today's existing
		// rows.
		List<ValuePair<PigBatch, PigAdd>> list = PigAddMinusService
				.getTodayPigAdds(4);
		adapter = new FarmEditAdapter(this, list);
		farmEdit_ll.setAdapter(adapter);

		saughter_batch_tv = (TextView) findViewById(R.id.saughter_batch_tv);

		batch_slaught1_tv = (TextView) findViewById(R.id.Batch_slaught1_tv);

		batch_slaught3_tv = (TextView) findViewById(R.id.Batch_slaught3_tv);

		fat_slaughter_sb = (SeekBar) findViewById(R.id.fat_slaughter_sb);

		saughter1_et = (EditText) findViewById(R.id.saughter1_et);

		saughter2_et = (TextView) findViewById(R.id.saughter2_et);

		saughter_bt = (TextView) findViewById(R.id.saughter_bt);

		changer_out_tv = (TextView) findViewById(R.id.changer_out_tv);

		// 仔转为肥猪
		zhuanlan_tv = (TextView) findViewById(R.id.zhuanlan_tv);

		zhuanlan_sb = (SeekBar) findViewById(R.id.zhuanlan_sb);

		// Both listeners are attached before initZhuanlan and initSlaughter, so the setProgress
		// calls there run them and seed mprogress and mprogress_fat from saved data.
		zhuanlan_sb.setOnSeekBarChangeListener(new ZhuanlanListner());

		// 设置提示语
		saughter_tishi1 = (TextView) findViewById(R.id.saughter_tishi1);

		saughter_tishi2 = (TextView) findViewById(R.id.saughter_tishi2);

		fat_slaughter_sb.setOnSeekBarChangeListener(new MySeekBarListner());

		initZhuanlan();
		initSlaughter();
	}

	// 初始化猪仔转肥猪
	private void initZhuanlan() {
		int count = SelfService.getLittleToFatNum();
		int all = FarmService.getLittlePigNum();
		// Example: 10 piglets left and 3 already moved today gives a max of 13, starting at 3.
		zhuanlan_sb.setMax(all + count);
		zhuanlan_sb.setProgress(count);
		zhuanlan_tv.setText("转栏" + count + "头");
	}

	// 初始化屠宰环节
	private void initSlaughter() {
		// 今天的出栏记录
		List<ValuePair<PigBatch, PigAdd>> lastSlaughter = PigAddMinusService
				.getTodayPigAdds(3);
		if(lastSlaughter.size() == 0){
			hideSaleout();
		}else{
			vp = lastSlaughter.get(0);
			pb = vp.getKey();
			pa = vp.getValue();
			// Batches averaging under 90 get no sale controls at all.
			if(pb.getAvgWeight() < 90){
				hideSaleout();
			}else{
				int max = 0;
				if(pa != null){
					// Negating the stored count turns -5 into 5 pigs sold.
					max = - pa.getPigNum();
					// Example: stock 20 after selling 5 gives 20 - (-5) = 25, the stock before the
					// sale.
					stock = pb.getStock() - pa.getPigNum();
					//计算每公斤单价
					double AvgWeight = pa.getAvgWeight();
					// Example: 5 pigs at 110 kg give 550 kg; with 6050 earned, the price is 6050 /
					// 550 = 11.0 per kg.
					double weight_total = max * AvgWeight;
					double moneyTotal_preWeght = pa.getEarnMoneyTotal();
					if(moneyTotal_preWeght != 0 && weight_total != 0){
						money_per = moneyTotal_preWeght/weight_total;
						saughter2_et.setText(String.format("%.1f",money_per));
						saughter1_et.setText(String.format("%.1f",weight_total));
						saughter_tishi1.setVisibility(View.VISIBLE);
						saughter_tishi2.setVisibility(View.VISIBLE);
					}
				}else{
					stock = pb.getStock();
				}
				// The max is set before the progress, so a progress up to stock is not clamped to
				// the old max.
				fat_slaughter_sb.setMax(stock);
				fat_slaughter_sb.setProgress(max);
				saughter_batch_tv.setText("第" + pb.getId() + "批");
				batch_slaught1_tv.setText(String.format("%.1f",pb.getAvgWeight()) + "公斤/头");
				batch_slaught3_tv.setText(stock + "头");
			}
		}
	}

	private void hideSaleout() {
		changer_out_tv.setText("今天没有可以出栏的猪");
		fat_slaughter_sb.setVisibility(View.GONE);
		saughter_batch_tv.setVisibility(View.GONE);
		batch_slaught1_tv.setVisibility(View.GONE);
		batch_slaught3_tv.setVisibility(View.GONE);
		saughter1_et.setVisibility(View.GONE);
		saughter2_et.setVisibility(View.GONE);
	}

	// 设置点击事件
	private void setOnClickEvent() {
		saughter_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 录入今天的死亡数量
				commitDeath();
				commitZhuanlan();
				// The bar is hidden by hideSaleout, so this branch skips the sale check.
				if(fat_slaughter_sb.isShown()){
					// Deaths and the transfer are already saved here, so a failed check leaves
					// them saved while the screen stays open.
					String saughter1 = saughter1_et.getText().toString().trim();
					String saughter2 = saughter2_et.getText().toString().trim();
					// 判断是否填写正确
					if (checkData(saughter1, saughter2)) {
						// 保存数据
						commitSlaughter(saughter1, saughter2);
						// The screen closes only when the reward dialog is dismissed.
						CoinService.addCoin(203,
								FatPigActivity.this,new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										CFApplication.daoSession.clear();
										finish();
									}
								});
					}
				}else{
					CoinService.addCoin(203, FatPigActivity.this,
							new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									CFApplication.daoSession.clear();
									finish();
								}
							});
				}
			}
		});
		// 返回
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backRemind();
			}
		});
		// 公斤单价
		saughter2_et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// An empty price is treated as 0 so the parse below does not fail on it.
				String slauter2_int=((TextView)v).getText().toString();
				if(TextUtils.isEmpty(slauter2_int)){
					slauter2_int="0";
				}
				float f=Float.parseFloat(slauter2_int);
				CommonUtils.showPointNumberPicker(null,7,pb, v, FatPigActivity.this, 
						200, 
						0,f);
			}
		});
	}

	@Override
	public void finish() {
		// Every exit clears the shared session, including the back-confirm path.
		CFApplication.daoSession.clear();
		super.finish();
	}
	// 提交转栏
	private void commitZhuanlan() {
		int prohress = mprogress;
		// Saves the bar's absolute value, which already includes any transfer saved earlier today.
		SelfService.saveChangeLittleToFat(prohress);
	}

	// 提交死亡数据
	private void commitDeath() {
		int count = adapter.getCount();
		List<ValuePair<PigBatch, PigAdd>> list_all = new ArrayList<ValuePair<PigBatch, PigAdd>>();
		// Copies each adapter pair, including any counts edited in the list, into one batch for
		// saving.
		for (int i = 0; i < count; i++) {

			ValuePair<PigBatch, PigAdd> value = (ValuePair<PigBatch, PigAdd>) adapter
					.getItem(i);
			list_all.add(value);
		}
		PigAddMinusService.savePigAdd(list_all,4);
	}

	// 提交屠宰数据
	private void commitSlaughter(String saughter1, String saughter2) {
		if(pa != null){
			try {
				// Example: 550 kg at 11.0 gives 6050 earned; with a count of -5, the average is
				// 550 / 5 = 110 kg, which is also copied to the batch.
				double saughter1_int = Double.parseDouble(saughter1);
				double saughter2_int = Double.parseDouble(saughter2);
				pa.setEarnMoneyTotal(saughter1_int * saughter2_int);
				if (pa.getPigNum() != 0) {
					pa.setAvgWeight(saughter1_int / -pa.getPigNum());
					pb.setAvgWeight(pa.getAvgWeight());
				}
			} catch (NumberFormatException e) {

			}
		}
		if(vp != null ){
			List<ValuePair<PigBatch, PigAdd>> list_temp = new ArrayList<ValuePair<PigBatch, PigAdd>>();
			list_temp.add(vp);
			PigAddMinusService.savePigAdd(list_temp,3);
		}
		

	}

	// 检查屠宰数据输入是否有误
	private boolean checkData(String saughter1, String saughter2) {
		// With nothing sold, empty fields pass.
		if (mprogress_fat != 0) {
			// Only the exact text "0.0" counts as zero; "0" or "0.00" pass this test.
			if (TextUtils.isEmpty(saughter1) || "0.0".equals(saughter1)) {
				Toast.makeText(FatPigActivity.this, "请填写一共卖了多少公斤",
						Toast.LENGTH_SHORT).show();
				return false;
			} else if (TextUtils.isEmpty(saughter2) || "0.0".equals(saughter2)) {
				Toast.makeText(FatPigActivity.this, "请填写每公斤多少钱",
						Toast.LENGTH_SHORT).show();
				return false;
			}
			try {
				// Only the total weight is parsed here; the price comes from the number picker.
				Double.parseDouble(saughter1);
			} catch (NumberFormatException e) {
				Toast.makeText(FatPigActivity.this, "请填写一共卖了多少公斤",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	// 点击返回健提示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backRemind();
			// Returning true consumes the back key, so only the dialog can close the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backRemind() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定放弃录入的数据?")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// finish also clears the shared session.
						finish();
					}
				}).create();
		dialog.show();
	}

	// 仔猪转栏监听
	class ZhuanlanListner implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// This runs for programmatic changes too, so the label and mprogress follow
			// initZhuanlan's setProgress.
			zhuanlan_tv.setText("转栏" + progress + "头");
			mprogress = progress;
		}
	}

	// 肥猪屠宰监听
	class MySeekBarListner implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			mprogress_fat = progress;
			changer_out_tv.setText("出栏" + progress + "头");
			if(pa == null){
				// The record is created on first use and attached to vp so that commitSlaughter
				// saves it with today's date.
				pa = new PigAdd();
				pa.setCreateAt(new Date());
				if(vp != null){
					vp.setValue(pa);
				}
			}
			// Outgoing pigs are stored as a negative count, which initSlaughter and
			// commitSlaughter negate back.
			pa.setPigNum(-progress);
		}
	}

}
