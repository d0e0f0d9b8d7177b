/*
 * Lets the user edit today's pig batches, each shown as a row with a head count and an average
 * weight, and save them as one set of change records. `initParam` loads today's records, or one
 * empty placeholder, into `list`. `addBatch` then rebuilds one row per entry, and text watchers
 * turn each picker result into a change on that entry's `PigAdd`. The change is measured against a
 * baseline kept per batch. On save, `isFinish` checks every weight, batches the user removed are
 * deleted, the list is saved and a coin dialog is shown. Closing that dialog ends the screen. For
 * farm type 2 the screen also edits sow and piglet counts.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.FarmService;
import com.talnodex.cloudfarmer.data.PigAddMinusService;
import com.talnodex.cloudfarmer.data.ValuePair;
import com.talnodex.cloudfarmer.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class UpdateBatchWeightActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout llBack;
	private TextView right_name;
	private LinearLayout llBatchItems;
	private TextView tvTitle;
	private Button btnSave;
	/**
	 * 上一页传入的结果码
	 */
	private int code;
	/**
	 * 要删除的记录集合
	 */
	private List<PigBatch> listDelete;
	private LayoutInflater inflater;

	/**
	 * Gives the month-day prefix that comes before the sow and piglet counts in their labels.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
	private LinearLayout llUpdateSowAndPiglet;
	private TextView tvSowHerds;
	private TextView tvPigletHerds;
	private Button btnRecord;
	/**
	 * Loaded only for farm type 2, so it stays 0 otherwise; it is the fallback when a count label
	 * holds no "头" unit.
	 */
	private int sowNum;
	private int pigletNum;

	/**
	 * Holds the sow label text last read, either by its click handler or by the save branch.
	 */
	private String sow;

	private String piglet;

	private TextView tvSowHerdsNum;

	private TextView tvPigletHerdsNum;

	/**
	 * Network broadcasts are ignored on this screen.
	 */
	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	/**
	 * 要更新的记录集合
	 */
	private List<ValuePair<PigBatch, PigAdd>> list;

	/**
	 * 每个批次首次显示时的体重
	 */
	private Map<PigBatch, Double> baseWeights = new IdentityHashMap<PigBatch, Double>();

	/**
	 * `initParam` must run before `initViews`, because `initViews` ends in `addBatch`, which reads
	 * `list` and `inflater`.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_batch_weight);
		initParam();
		initViews();
	}

	/**
	 * 标准参数初始化
	 */
	private void initParam() {
		// Defaults to 0 when absent; on save it is sent back unchanged as the result code.
		code = getIntent().getIntExtra("code", 0);
		listDelete=new ArrayList<PigBatch>();
		inflater = LayoutInflater.from(this);
		// 养殖场类型为2时才读取母猪和小猪数量
		if (CFApplication.config.getFarmType() == 2) {
			// 母猪数量
			sowNum = FarmService.getSowNum();
			// 小猪数量
			pigletNum = FarmService.getLittlePigNum();
		}
		// 查询今天猪只增减记录
		list = PigAddMinusService.getTodayPigAdds(6);
		// 没有今天增减纪录就创建一个可供用户编辑的空记录，准备添加新记录
		if (list == null || list.size() == 0) {
			// Ensures `list` always holds at least one entry, so the screen never opens with no
			// rows.
			if (list == null) {
				list = new ArrayList<ValuePair<PigBatch, PigAdd>>();
			}
			PigBatch pigBatch = new PigBatch();
			pigBatch.setCreateAt(new Date());
			pigBatch.setPigAgeType(1);
			PigAdd pigAdd = new PigAdd();
			pigAdd.setCreateAt(new Date());
			ValuePair<PigBatch, PigAdd> item = new ValuePair<PigBatch, PigAdd>(
					pigBatch, pigAdd);
			list.add(item);
		}
	}

	/**
	 * 布局，以及标题设置
	 */
	private void initViews() {
		btnSave = (Button) findViewById(R.id.btnSave);
		llBack = (LinearLayout) findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		right_name = (TextView) findViewById(R.id.right_name);
		tvTitle.setText("编辑批次信息");
		right_name.setVisibility(View.GONE);
		btnSave.setOnClickListener(this);
		// Farm type 2 shows the sow and piglet section and swaps `btnSave` for `btnRecord`; both
		// buttons go to the same save branch in `onClick`.
		if (CFApplication.config.getFarmType() == 2) {
			llUpdateSowAndPiglet = (LinearLayout) findViewById(R.id.llUpdateSowAndPiglet);
			llUpdateSowAndPiglet.setVisibility(View.VISIBLE);
			btnRecord = (Button) findViewById(R.id.btnRecord);
			btnRecord.setVisibility(View.VISIBLE);
			btnRecord.setOnClickListener(this);
			btnSave.setVisibility(View.GONE);
			tvSowHerds = (TextView) findViewById(R.id.tvSowHerds);
			tvPigletHerds = (TextView) findViewById(R.id.tvPigletHerds);
			// 头数可编辑
			tvSowHerdsNum = (TextView) findViewById(R.id.tvSowHerdsNum);
			tvPigletHerdsNum = (TextView) findViewById(R.id.tvPigletHerdsNum);
			tvSowHerds.setText(sdf.format(new Date()) + "：" + sowNum);
			tvPigletHerds.setText(sdf.format(new Date()) + "：" + pigletNum);
			// 母猪头数点击事件
			tvSowHerdsNum.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sow = tvSowHerdsNum.getText()
							.toString();
					// The start value comes from the label when it holds "头", taking everything
					// but the last character, so "12头" gives 12; otherwise it is the loaded
					// `sowNum`.
					CommonUtils.showNumberPicker(null,
							5, null, v,
							UpdateBatchWeightActivity.this, 200, 0,
							Integer.valueOf(sow.contains("头") ? sow
									.substring(0, sow.length() - 1 ):String.valueOf(sowNum)));
				}
			});
			// 小猪头数点击事件
			tvPigletHerdsNum.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					piglet= tvPigletHerdsNum.getText().toString();
					CommonUtils.showNumberPicker(null,
							6, null, v,
							UpdateBatchWeightActivity.this, 200, 0,
							Integer.valueOf(piglet.contains("头") ? piglet
									.substring(0, piglet.length() - 1):String.valueOf(pigletNum)));
				}
			});
		}
		llBatchItems = (LinearLayout) findViewById(R.id.llBatchItems);
		addBatch();
	}

	private void addBatch() {
		// Every change to `list` (delete or add) rebuilds all rows from scratch, so per-row
		// listeners and captured values are created again each time.
		llBatchItems.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final ValuePair<PigBatch, PigAdd> item = list.get(i);
			// 记录原始体重和头数，用于计算变化
			final PigBatch pig = item.getKey();
			// These captured values are the baseline for the changes stored in the watchers below.
			// The weight baseline is kept from the first build, so edits across rebuilds are
			// measured from the stored weight.
			if (!baseWeights.containsKey(pig)) {
				// The map compares keys by reference, so two batches with equal fields keep
				// separate baselines; an unset weight of -1 is stored as 0.
				baseWeights.put(pig, pig.getAvgWeight() == -1 ? 0 : pig.getAvgWeight());
			}
			final double weight = baseWeights.get(pig);
			// Head-count baseline; an unset stock of -1 counts as 0, and `afterTextChanged`
			// measures the count change against it.
			final int num=pig.getStock() == -1 ? 0 : pig.getStock();
			PigAdd pigAdd = item.getValue();
			
			// Gives every entry a `PigAdd` before the watchers capture it, so the watchers always
			// have a record to write to.
			if (pigAdd == null) {
				pigAdd = new PigAdd();
				item.setValue(pigAdd);
				pigAdd.setCreateAt(new Date());
			}
			final PigAdd add=pigAdd;
			View v = inflater.inflate(R.layout.update_batch_weight_item, null);
			TextView tvBatchNo = (TextView) v.findViewById(R.id.tvBatchNo);
			final TextView tvBatchNum = (TextView) v
					.findViewById(R.id.tvBatchNum);
			TextView tvBatchWeight = (TextView) v
					.findViewById(R.id.tvBatchWeight);
			ImageButton ibDeleteItem = (ImageButton) v
					.findViewById(R.id.ibDeleteItem);
			// Hiding delete on a lone row means `list` can never become empty, so `isFinish` and
			// `savePigAdd` always get at least one entry.
			if (list.size() == 1) {
				ibDeleteItem.setVisibility(View.GONE);
			} else {
				ibDeleteItem.setVisibility(View.VISIBLE);
			}
			ibDeleteItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(
							UpdateBatchWeightActivity.this)
							.setTitle("提示")
							.setMessage("您确定删除本条记录?")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// The batch is only queued here; the delete happens on
											// save, so leaving with back throws the removal away.
											listDelete.add(item.getKey());
											list.remove(item);
											addBatch();
										}
									}).create();
					dialog.show();
				}
			});
			final Button btnGoon = (Button) v.findViewById(R.id.btnGoon);
			// list大于1时，只显示最后一个编辑项的继续按钮
			if (!((list.size() > 1) && (i < list.size() - 1))) {
				btnGoon.setVisibility(View.VISIBLE);
			} else {
				btnGoon.setVisibility(View.GONE);
			}
			btnGoon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The new entry is built the same way as the placeholder in `initParam`, so it
					// has no id and is labelled as a new batch.
					PigBatch batch = new PigBatch();
					batch.setCreateAt(new Date());
					batch.setPigAgeType(1);
					PigAdd add = new PigAdd();
					add.setCreateAt(new Date());
					ValuePair<PigBatch, PigAdd> newItem = new ValuePair<PigBatch, PigAdd>(
							 batch, add);
					list.add(newItem);
					addBatch();
				}
			});
			// 未保存的批次显示为新批次
			if (pig.getId() == null) {
				tvBatchNo.setText("新批次");
			} else {
				tvBatchNo.setText("批次" + pig.getId());
			}
			// This test uses the raw stock, so an unset stock of -1 with no change gives -1 and
			// the label keeps its layout text.
			if (pig.getStock()+add.getPigNum() >= 0) {
				// The label shows the baseline plus the change already made, so a stock of 10 with
				// `pigNum` 3 shows "13头".
				tvBatchNum.setText(String.valueOf(num+add.getPigNum()) + "头");
			}
			// A fresh holder for each row; `afterTextChanged` below reads the chosen count from
			// its stock, not from the label text.
			final PigBatch trans=new PigBatch();
			tvBatchNum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picker starts from the stored stock, not from the count shown, which
					// already includes any earlier change.
					CommonUtils.showNumberPicker(null,
							3, trans, v,
							UpdateBatchWeightActivity.this, 200, 0,
							pig.getStock() == -1 ? 0 : pig.getStock());
				}
			});
			// The watcher is attached after the initial `setText`, so rebuilding rows does not
			// overwrite changes already stored.
			tvBatchNum.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					//编辑值以后立刻存入
					add.setPigNum(trans.getStock()-num);
				}
			});
			//体重
			if (pig.getAvgWeight() >= 0.0) {
				tvBatchWeight.setText(String.format("%.1f",
						pig.getAvgWeight()) + "公斤/头");
			}
			tvBatchWeight
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The picker is given the batch itself, and its start value is the
							// weight rounded to the nearest whole number: 52.6 + 0.5 truncates to
							// 53.
							CommonUtils.showNumberPicker(null,
									4, pig,
									v, UpdateBatchWeightActivity.this, 200, 0,
									(int) (pig.getAvgWeight() + 0.5));
						}
					});
			tvBatchWeight.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					//编辑值以后立刻存入
					add.setAvgWeight(pig.getAvgWeight());
					// The change is measured from the first-seen weight in `baseWeights`, so a
					// baseline of 50.0 and a new value of 55.5 stores +5.5, even after several
					// rebuilds.
					add.setWeightChange(pig.getAvgWeight()-weight);
				}
			});
			llBatchItems.addView(v);
		}

	}

	/**
	 * 保留小数点后n位小数
	 */
	private void savePoint(Editable s, int point) {
		int position = 0;
		int l = s.length();
		if (l == 1 && '.' == s.charAt(0)) {
			s.replace(0, l, "");
		} else {
			for (int i = 1; i < l; i++) {
				char item = s.charAt(i);
				if ('.' == item) {
					position = i;
					break;
				}
			}
			if (position != 0 && l - position > point + 1) {
				s.replace(position + point + 1, l, "");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.btnRecord:
		case R.id.btnSave:
			// Nothing is written unless every batch has a weight.
			if (isFinish()) {
				// 养殖场类型为2时保存母猪和小猪数量
				if (CFApplication.config.getFarmType() == 2) {
					sow= tvSowHerdsNum.getText()
							.toString();
					piglet=tvPigletHerdsNum.getText().toString();
					// Parses the labels the same way as the click handlers: drop the trailing "头",
					// or fall back to the loaded count.
					FarmService.saveSowNum(Integer.valueOf(sow
							.contains("头") ? sow.substring(0,
							sow.length() - 1) : String.valueOf(sowNum)));
					FarmService.saveLittlePigNum(Integer.valueOf(piglet
							.contains("头") ? piglet.substring(0, piglet.length() - 1)
							: String.valueOf(pigletNum)));
				}
				//删除用户移除的批次
				PigAddMinusService.deletePigBatch(listDelete);
				//保存体重和批次
				PigAddMinusService.savePigAdd(list, 6);
				//加分，弹窗
				CoinService.addCoin(
						CFApplication.config.getFarmType() == 1 ? 101
								: 201, this, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Returns the code that the caller passed in as the result.
								setResult(code);
								finish();
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 关闭页面时清除daoSession缓存
	 */
	@Override
	public void finish() {
		// Runs on both the back path and the save path, so the DAO session cache is cleared each
		// time the screen closes that way.
		CFApplication.daoSession.clear();
		super.finish();
	}

	/**
	 * Returns false and shows a toast at the first batch whose weight is still -1; it returns true
	 * only when all batches have a weight.
	 */
	private boolean isFinish() {
		
		for (int i = 0; i < list.size(); i++) {
			final PigBatch pig = list.get(i).getKey();
			if (pig.getAvgWeight() == -1) {
				Toast.makeText(UpdateBatchWeightActivity.this, "批次平均体重未填写完成",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
}
