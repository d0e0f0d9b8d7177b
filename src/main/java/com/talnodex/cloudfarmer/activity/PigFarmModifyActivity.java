/*
 * Shows the farm's sow, piglet and fat pig counts and its breed, and lets the user edit the sow
 * and piglet counts, the breed and today's pig batches with their head counts and average weights.
 * onCreate builds the top bar, reads the counts and breed from FarmService, loads today's batch
 * pairs from PigAddMinusService and draws one row per pair, then wires the click handlers. Each
 * row's text watchers write the user's edits into the pair's PigAdd as changes against the batch's
 * starting stock and weight. The finish action checks the breed and the weights, saves the breed
 * and counts, deletes removed batches and saves the rest. It then either finishes or, when opened
 * with hideBack, awards coins before opening MainTabActivity.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.adapter.AdapterForLinearLayout;
import com.talnodex.cloudfarmer.bean.Add;
import com.talnodex.cloudfarmer.bean.Dictionary;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.FarmService;
import com.talnodex.cloudfarmer.data.PigAddMinusService;
import com.talnodex.cloudfarmer.data.ValuePair;
import com.talnodex.cloudfarmer.utils.CommonUtils;
import com.talnodex.cloudfarmer.view.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class PigFarmModifyActivity extends BaseActivity {

	private TextView right_name;
	private TextView spiner_tv;
	private TextView pig_modify_pig_tv;
	private TextView pig_modify_pig_piglet_tv;
	/**
	 * Rows for farmPig_ll; starts with one empty Add, and each tap on go_on_tv appends another and
	 * rebuilds the adapter.
	 */
	private List<Add> list = new ArrayList<Add>();

	/**
	 * Breed choices for the popup; saving compares the chosen text against the same three strings
	 * to get breed code 1, 2 or 3.
	 */
	private List<Dictionary> feedTypeList;

	private AdapterForLinearLayout adapter;
	private PopupWindow mPopupWindow;
	private LinearLayoutForListView farmPig_ll;
	private TextView go_on_tv;

	/**
	 * Set from the "hideBack" extra; when true the back controls are hidden, the back key does
	 * nothing, and a successful save awards coins and opens MainTabActivity instead of just
	 * finishing.
	 */
	private boolean hideBack;
	/**
	 * Both counts are loaded at start and re-read from their text views on each tap to seed the
	 * picker; saving parses the text views, not these fields.
	 */
	private int littlePigNum;
	private int sowNum;

	private LinearLayout llBatchItems;

	private LayoutInflater inflater;

	/**
	 * Today's batches, each paired with the PigAdd that records this screen's changes; list order
	 * is row order, and because delete is hidden on a single row the screen cannot empty it.
	 */
	private List<ValuePair<PigBatch, PigAdd>> pigBatchList;

	/**
	 * Batches the user removed; they are only passed to deletePigBatch on save, so leaving without
	 * saving discards the removals.
	 */
	private List<PigBatch> listDelete;

	/**
	 * Starting weight per batch, keyed by object identity so each batch object keeps its own entry
	 * even if two batches compare equal, and so rebuilding the rows does not reset the baseline.
	 */
	private Map<PigBatch, Double> srcAvgWeights = new IdentityHashMap<>();

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pigfarm_modify);
		initTopBar();
		initView();
		onClickEvent();
	}

	private void initTopBar() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		right_name = (TextView) findViewById(R.id.right_name);
		right_name.setText(R.string.finish);
		tvTitle.setText(R.string.pigFarm);

		LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
		ImageButton ibBack = (ImageButton) findViewById(R.id.ibBack);

		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Defaults to false, so the back controls stay visible unless the caller asks otherwise.
		hideBack = getIntent().getBooleanExtra("hideBack", false);
		if (hideBack) {
			llBack.setVisibility(View.GONE);
			ibBack.setVisibility(View.GONE);
		}

	}

	private void initView() {

		pig_modify_pig_tv = (TextView) findViewById(R.id.pig_modify_pig_tv);
		pig_modify_pig_piglet_tv = (TextView) findViewById(R.id.pig_modify_pig_piglet_tv);
		EditText pig_modify_num_tv = (EditText) findViewById(R.id.pig_modify_num_tv);
		spiner_tv = (TextView) findViewById(R.id.spiner_tv);

		// 光标移动到文本框后面
		int length = pig_modify_num_tv.getText().toString().length();
		pig_modify_num_tv.setSelection(length);

		// The fat pig count is only shown; the finish action saves the sow and piglet counts but
		// never reads this field back.
		sowNum = FarmService.getSowNum();
		littlePigNum = FarmService.getLittlePigNum();
		int FatPigNum = FarmService.getFatPigNum();

		pig_modify_pig_tv.setText("" + sowNum);
		pig_modify_pig_piglet_tv.setText("" + littlePigNum);
		pig_modify_num_tv.setText("" + FatPigNum);

		String type = FarmService.getPigTypeShow();
		spiner_tv.setText(type);

		String s = "" + sowNum;
		String s1 = "" + littlePigNum;
		String FatPigNum_str = "" + FatPigNum;

		// The text was replaced after the first setSelection, so the cursor is placed again at its
		// end; a count of 125 puts it at position 3.
		pig_modify_num_tv.setSelection(FatPigNum_str.length());

		farmPig_ll = (LinearLayoutForListView) findViewById(R.id.farmPig_ll);
		go_on_tv = (TextView) findViewById(R.id.go_on_tv);

		list.add(new Add());
		setAdapter();

		feedTypeList = new ArrayList<Dictionary>();

		// All three entries share the same id and values except their text, which is what the
		// popup lists and what saving matches on.
		Dictionary dt1 = new Dictionary(Long.valueOf(123456), Integer.valueOf(0), "a", "外三元",
				"外三元", Integer.valueOf(0), null);
		Dictionary dt2 = new Dictionary(Long.valueOf(123456), Integer.valueOf(0), "a", "内三元",
				"内三元", Integer.valueOf(0), null);
		Dictionary dt3 = new Dictionary(Long.valueOf(123456), Integer.valueOf(0), "a", "土杂猪",
				"土杂猪", Integer.valueOf(0), null);

		feedTypeList.add(dt1);
		feedTypeList.add(dt2);
		feedTypeList.add(dt3);

		initParam();

		initViews();
	}

	private void initParam() {
		listDelete = new ArrayList<>();
		inflater = LayoutInflater.from(this);

		// The same argument 6 is passed to savePigAdd; a null result becomes an empty list, and an
		// empty list gets one new batch with age type 1 so there is always a row to fill.
		pigBatchList = PigAddMinusService.getTodayPigAdds(6);
		if (pigBatchList == null) {
			pigBatchList = new ArrayList<>();
		}
		if (pigBatchList.size() == 0) {
			PigBatch batchInfo = new PigBatch();
			batchInfo.setCreateAt(new Date());
			batchInfo.setPigAgeType(1);

			PigAdd pigAddInfo = new PigAdd();
			pigAddInfo.setCreateAt(new Date());

			ValuePair<PigBatch, PigAdd> valuePair = new ValuePair<>(batchInfo,
					pigAddInfo);

			pigBatchList.add(valuePair);
		}
	}

	private void initViews() {
		llBatchItems = (LinearLayout) findViewById(R.id.llBatchItems);

		addBatch();
	}

	/**
	 * Rebuilds every batch row from pigBatchList; delete and append call it again, so handlers
	 * must keep their state in the pair objects and srcAvgWeights, not in the discarded views.
	 */
	private void addBatch() {
		llBatchItems.removeAllViews();
		for (int i = 0; i < pigBatchList.size(); i++) {
			final ValuePair<PigBatch, PigAdd> valuePair = pigBatchList.get(i);

			final PigBatch pigBatch = valuePair.getKey();
			// The stock is taken when the row is built, the weight when the batch's row is first
			// built. The count and weight watchers store their changes relative to these values.
			if (!srcAvgWeights.containsKey(pigBatch)) {
				// Stored only on the first build of this batch object, with the unset value -1
				// taken as 0.
				srcAvgWeights.put(pigBatch, (double) (pigBatch.getAvgWeight() == -1 ? 0 : pigBatch.getAvgWeight()));
			}
			final double srcAvgWeight = srcAvgWeights.get(pigBatch);
			// Recomputed on every rebuild, but the count picker writes to trans, not pigBatch, so
			// this stays the batch's starting stock.
			final int srcStock = pigBatch.getStock() == -1 ? 0 : pigBatch.getStock();

			PigAdd value = valuePair.getValue();
			// A pair may arrive without a PigAdd; one is created and stored in the pair so the
			// watchers below always have a target.
			if (value == null) {
				value = new PigAdd();
				valuePair.setValue(value);
				value.setCreateAt(new Date());
			}
			final PigAdd pigAdd = value;

			View batch = inflater.inflate(R.layout.update_batch_weight_item,
					null);
			TextView tvBatchNo = (TextView) batch.findViewById(R.id.tvBatchNo);
			final TextView tvBatchNum = (TextView) batch
					.findViewById(R.id.tvBatchNum);

			final TextView tvBatchWeight = (TextView) batch
					.findViewById(R.id.tvBatchWeight);

			final ImageButton ibDeleteItem = (ImageButton) batch
					.findViewById(R.id.ibDeleteItem);
			// With a single row the delete button is hidden, which keeps pigBatchList from
			// becoming empty.
			if (pigBatchList.size() == 1) {
				ibDeleteItem.setVisibility(View.GONE);
			} else {
				ibDeleteItem.setVisibility(View.VISIBLE);
			}

			ibDeleteItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(PigFarmModifyActivity.this)
							.setTitle("提示")
							.setMessage("您确定删除本条记录?")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// The batch is recorded for deletion before its pair
											// is removed, then the rows are rebuilt; a new batch
											// without an id is recorded too.
											listDelete.add(valuePair.getKey());
											pigBatchList.remove(valuePair);
											addBatch();
										}
									}).create();
					dialog.show();
				}
			});

			Button btnGoon = (Button) batch.findViewById(R.id.btnGoon);
			// The continue button is shown only on the last row; with three rows it is visible
			// only for i = 2.
			if (pigBatchList.size() > 1 && i < pigBatchList.size() - 1) {
				btnGoon.setVisibility(View.GONE);
			} else {
				btnGoon.setVisibility(View.VISIBLE);
			}
			btnGoon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new batch gets the same defaults as the one initParam creates, is
					// appended, and the rows are rebuilt.
					PigBatch batchInfo = new PigBatch();
					batchInfo.setCreateAt(new Date());
					batchInfo.setPigAgeType(1);

					PigAdd pigAddInfo = new PigAdd();
					pigAddInfo.setCreateAt(new Date());

					ValuePair<PigBatch, PigAdd> valuePair = new ValuePair<>(
							batchInfo, pigAddInfo);

					pigBatchList.add(valuePair);

					addBatch();
				}
			});

			// Batches without an id are not yet stored, so they show a "new batch" label instead
			// of a number.
			if (pigBatch.getId() == null) {
				tvBatchNo.setText("新批次");
			} else {
				tvBatchNo.setText("第" + pigBatch.getId() + "批");
			}

			// Shown count is the baseline plus pigs added. A negative sum with the unset stock (-1) leaves the text blank.
			if (pigAdd.getPigNum() + pigBatch.getStock() >= 0) {
				tvBatchNum.setText(String.valueOf(pigAdd.getPigNum()
						+ srcStock)
						+ "头");
			}

			// Scratch batch handed to the count picker; the watcher reads its stock, so pigBatch's
			// own stock is left as the baseline.
			final PigBatch trans = new PigBatch();
			tvBatchNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					CommonUtils.showNumberPicker(null, 3, trans, v,
							PigFarmModifyActivity.this, 200, 0,
							pigBatch.getStock() == -1 ? 0 : pigBatch.getStock());
				}
			});

			tvBatchNum.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// 更新
					pigAdd.setPigNum(trans.getStock() - srcStock);
				}
			});

			// An unset weight (-1) leaves the text blank, and isFinish then blocks saving until
			// one is picked.
			if (pigBatch.getAvgWeight() >= 0) {
				tvBatchWeight
						.setText(String.format("%.1f", pigBatch.getAvgWeight())
								+ "公斤/头");
			}

			tvBatchWeight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker starts from the weight rounded to a whole number: 12.6 + 0.5
					// gives 13, and an unset -1 gives (int) -0.5, which is 0.
					CommonUtils.showNumberPicker(null, 4, pigBatch, v,
							PigFarmModifyActivity.this, 200, 0,
							(int) (pigBatch.getAvgWeight() + 0.5));
				}
			});

			tvBatchWeight.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// 更新
					pigAdd.setAvgWeight(pigBatch.getAvgWeight());
					pigAdd.setWeightChange(pigBatch.getAvgWeight()
							- srcAvgWeight);
				}
			});

			llBatchItems.addView(batch);
		}
	}

	/**
	 * Builds a new adapter over the whole list on each call, so appending an Add needs this call
	 * to show it.
	 */
	public void setAdapter() {

		adapter = new AdapterForLinearLayout(PigFarmModifyActivity.this, list,
				R.layout.item_pigfarm_child);
		farmPig_ll.setAdapter(adapter);
	}

	private void showPopupWindow(final View v,
								 final List<Dictionary> feedTypeList) {

		// With a density of 2.0 the list is capped at 400 px tall, and the popup is 10 px wider
		// than the tapped view.
		int maxHeight = (int) (200 * getResources().getDisplayMetrics().density);

		int binary = 0x0;
		ListView mListView = null;

		int size = feedTypeList.size();

		String[] valueList = new String[size];
		for (int i = 0; i < size; i++) {
			Dictionary dictionary = feedTypeList.get(i);
			String text = dictionary.getText();
			valueList[i] = text;
		}
		// binary is always 0 here, so each call builds a fresh ListView with a gray selector.
		if (0x0 == binary) {
			mListView = new ListView(getApplicationContext());
			mListView.setSelector(new ColorDrawable(Color.GRAY));
		}
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
											View view, int i, long l) {
						// The chosen breed text is written into the tapped view, which is what the
						// finish action later reads.
						Dictionary dictionary = feedTypeList.get(i);
						((TextView) v).setText(dictionary.getText());
						mPopupWindow.dismiss();
					}
				});
		ArrayAdapter adapter = new ArrayAdapter<String>(this,
				R.layout.farmer_item, valueList);
		mListView.setAdapter(adapter);

		mListView
				.measure(View.MeasureSpec.makeMeasureSpec(maxHeight,
						View.MeasureSpec.AT_MOST), View.MeasureSpec
						.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
		int contentHeight = mListView.getMeasuredHeight();

		int height = (contentHeight > maxHeight) ? maxHeight : contentHeight;

		int xOffset = (int) (5 * getResources().getDisplayMetrics().density);
		// The popup is created once and reused; later calls swap in the new list, reset its height
		// and update its position against v.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mListView, v.getWidth()
					+ xOffset, height);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popup_bkg));
		} else {
			mPopupWindow.setContentView(mListView);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setHeight(height);
			mPopupWindow.update(v, -1, -1);
		}
		// Shifted left by the extra width plus 10 px so the wider popup lines up under the tapped
		// view.
		mPopupWindow.showAsDropDown(v, -xOffset - 10, 0);
	}

	/**
	 * Returns false at the first batch whose average weight is still -1 and shows a toast; head
	 * counts are not checked.
	 */
	private boolean isFinish() {
		for (int i = 0; i < pigBatchList.size(); i++) {
			ValuePair<PigBatch, PigAdd> pair = pigBatchList.get(i);
			PigBatch batch = pair.getKey();
			if (batch.getAvgWeight() == -1) {
				Toast.makeText(PigFarmModifyActivity.this, "批次平均体重未填写完成",
						Toast.LENGTH_SHORT).show();

				return false;
			}
		}
		return true;
	}

	private void onClickEvent() {

		go_on_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Add add = new Add();
				list.add(add);
				setAdapter();
			}

		});
		right_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The breed is required; an empty text shows a toast and nothing is saved.
				if (TextUtils.isEmpty(spiner_tv.getText().toString())) {
					Toast.makeText(PigFarmModifyActivity.this, "猪品种为必填项,请选择",
							Toast.LENGTH_SHORT).show();
				} else {

					String type = spiner_tv.getText().toString().trim();
					// Text that matches none of the three breeds leaves the code at 0.
					int pig_type = 0;
					if (isFinish()) {
						if ("外三元".equals(type)) {
							pig_type = 1;
						} else if ("内三元".equals(type)) {
							pig_type = 2;
						} else if ("土杂猪".equals(type)) {
							pig_type = 3;
						}
						FarmService.savePigType(pig_type);

						// The counts are parsed from the text views, so they hold whatever the
						// pickers last wrote there.
						String piglet_str = pig_modify_pig_piglet_tv.getText()
								.toString().trim();
						FarmService.saveLittlePigNum(Integer
								.parseInt(piglet_str));

						String sow_num_str = pig_modify_pig_tv.getText()
								.toString().trim();
						FarmService.saveSowNum(Integer.parseInt(sow_num_str));

						// Removed batches are deleted before the remaining pairs are saved.
						PigAddMinusService.deletePigBatch(listDelete);
						PigAddMinusService.savePigAdd(pigBatchList, 6);

						// Only the hideBack path awards coins; the main tab screen opens once the
						// coin dialog is dismissed.
						if (hideBack) {
							CoinService.addCoin(11,
									PigFarmModifyActivity.this, new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											Intent it = new Intent(PigFarmModifyActivity.this, MainTabActivity.class);
											startActivity(it);
											finish();
										}
									});
						} else {
							finish();
						}

					}

				}

			}
		});

		spiner_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(v, feedTypeList);
			}
		});

		pig_modify_pig_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current text seeds the picker with the count the user sees.
				String str = ((TextView) v).getText().toString();
				sowNum = Integer.parseInt(str);

				CommonUtils.showNumberPicker(null, 7, null, v,
						PigFarmModifyActivity.this, 200, 0, sowNum);
			}
		});
		pig_modify_pig_piglet_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String str = ((TextView) v).getText().toString();
				littlePigNum = Integer.parseInt(str);

				CommonUtils.showNumberPicker(null, 7, null, v,
						PigFarmModifyActivity.this, 200, 0, littlePigNum);
			}
		});

	}

	/**
	 * With hideBack set the back key is ignored, so finishing goes only through the finish action.
	 */
	@Override
	public void onBackPressed() {
		if (!hideBack) {
			super.onBackPressed();

		}
	}

}
