/*
 * Records today's feed use for the farm: rows of fodder bags and rows of medicine and vaccine
 * costs, which are then saved and rewarded with coins. initParam must run before initViews,
 * because it builds the spinner adapters, the code-to-position maps and the row lists that the
 * views read. It loads today's PigFeed or creates one with default rows. addFodderItems and
 * addMedicationItems rebuild their whole container from the lists, and each row's widgets write
 * edits straight into the PigFeedFodder or PigFeedDrug object they captured. btnRecord checks the
 * rows with isFinish, applies the queued deletions, saves, awards coins, and finishes with result
 * 201 once the coin dialog is dismissed.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.Dictionary;
import com.talnodex.cloudfarmer.bean.PigFeed;
import com.talnodex.cloudfarmer.bean.PigFeedDrug;
import com.talnodex.cloudfarmer.bean.PigFeedFodder;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.DictionaryUtil;
import com.talnodex.cloudfarmer.data.FeedService;
import com.talnodex.cloudfarmer.utils.CommonUtils;
import com.talnodex.cloudfarmer.utils.FodderSharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedTodayUseActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout llBack;
	private TextView tvTitle;
	private TextView right_name;
	private Button btnRecord;
	private TextView tvUpdatePrice;
	private LinearLayout llUseFodder;
	private LinearLayout llUseMedication;
	private LayoutInflater inflater;

	private List<Dictionary> fodderTypeList;
	private List<PigFeedFodder> fodderList;
	private List<PigFeedFodder> fodderListDelete;
	private List<Dictionary> medicineTypeList;
	private List<PigFeedDrug> medicineList;
	/**
	 * Rows the user removed are queued here and deleted from storage only when the record is
	 * saved, so leaving through backRemind drops them without touching storage.
	 */
	private List<PigFeedDrug> medicineListDelete;

	/**
	 * Maps a dictionary code to its spinner position, so a stored row's code can be turned back
	 * into a selection.
	 */
	private Map<String, Integer> fodderMap;
	private Map<String, Integer> medicineMap;
	private ArrayAdapter fodderAdapter;
	private ArrayAdapter medicineAdapter;

	private PigFeed pigFeed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_today_use);

		initParam();
		initViews();
		
	}

	private void initParam() {
		inflater = LayoutInflater.from(this);
		fodderListDelete = new ArrayList<PigFeedFodder>();
		medicineListDelete = new ArrayList<PigFeedDrug>();
		
		// Farm types 2 and 1 pick different fodder dictionaries; no other value assigns
		// fodderTypeList.
		if (CFApplication.config.getFarmType() == 2) {
			fodderTypeList = DictionaryUtil.getDic("dict_multiply_type");
		} else if (CFApplication.config.getFarmType() == 1) {
			fodderTypeList = DictionaryUtil.getDic("dict_fatten_type");
		}
		fodderMap = new HashMap<String, Integer>();
		String[] fodderTypeArray = null;
		if (fodderTypeList != null) {
			fodderTypeArray = new String[fodderTypeList.size()];
			fodderMap.clear();
			for (int i = 0; i < fodderTypeList.size(); i++) {
				Dictionary dictionary = fodderTypeList.get(i);
				String text = dictionary.getText();
				String code = dictionary.getCode();
				fodderTypeArray[i] = text;
				fodderMap.put(code, i);
			}
		}
		// The medicine types are built here as exactly two entries. medicineMap therefore becomes
		// {"1"→0, "2"→1}, and index 0 is the drug row while index 1 is the vaccine row.
		medicineTypeList = new ArrayList<Dictionary>();
		Dictionary dictionary1 = new Dictionary();
		dictionary1.setCode("1");
		dictionary1.setText("药");
		Dictionary dictionary2 = new Dictionary();
		dictionary2.setCode("2");
		dictionary2.setText("疫苗");
		medicineTypeList.add(dictionary1);
		medicineTypeList.add(dictionary2);
		medicineMap = new HashMap<String, Integer>();
		String[] medicineTypeArray = null;
		if (medicineTypeList != null) {
			medicineTypeArray = new String[medicineTypeList.size()];
			for (int i = 0; i < medicineTypeList.size(); i++) {
				Dictionary dictionary = medicineTypeList.get(i);
				String text = dictionary.getText();
				String code = dictionary.getCode();
				medicineTypeArray[i] = text;
				medicineMap.put(code, i);
			}
		}
		fodderAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, fodderTypeArray);
		fodderAdapter.setDropDownViewResource(R.layout.spinner_drop_item);
		medicineAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, medicineTypeArray);
		medicineAdapter.setDropDownViewResource(R.layout.spinner_drop_item);
		
		// An existing record for today brings back its saved rows. Any list that comes back empty
		// gets the same defaults as a new record, so each section always starts with at least one
		// row.
		pigFeed = FeedService.getTodayFeed();
		if (pigFeed != null) {
			fodderList = FeedService.getFeedFodder(pigFeed);
			medicineList = FeedService.getFeedDrug(pigFeed);
			if (fodderList.size() == 0) {
				PigFeedFodder fodder = new PigFeedFodder();
				Dictionary fodderDict = fodderTypeList.get(0);
				fodder.setCode(fodderDict.getCode());
				fodder.setText(fodderDict.getText());
				fodderList.add(fodder);
			}
			if (medicineList.size() == 0) {
				PigFeedDrug drug = new PigFeedDrug();
				Dictionary drugDict = medicineTypeList.get(0);
				drug.setCode(drugDict.getCode());
				drug.setText(drugDict.getText());
				medicineList.add(drug);
				
				PigFeedDrug vaccin = new PigFeedDrug();
				Dictionary vaccinDict = medicineTypeList.get(1);
				vaccin.setCode(vaccinDict.getCode());
				vaccin.setText(vaccinDict.getText());
				medicineList.add(vaccin);
			}
		} else {
			// When there is no record for today, a fresh PigFeed gets one fodder row of the first
			// dictionary type, plus one drug row and one vaccine row.
			pigFeed = new PigFeed();
			fodderList = new ArrayList<PigFeedFodder>();
			PigFeedFodder fodder = new PigFeedFodder();
			Dictionary fodderDict = fodderTypeList.get(0);
			fodder.setCode(fodderDict.getCode());
			fodder.setText(fodderDict.getText());
			fodderList.add(fodder);
			
			medicineList = new ArrayList<PigFeedDrug>();
			PigFeedDrug drug = new PigFeedDrug();
			Dictionary drugDict = medicineTypeList.get(0);
			drug.setCode(drugDict.getCode());
			drug.setText(drugDict.getText());
			medicineList.add(drug);
			
			PigFeedDrug vaccin = new PigFeedDrug();
			Dictionary vaccinDict = medicineTypeList.get(1);
			vaccin.setCode(vaccinDict.getCode());
			vaccin.setText(vaccinDict.getText());
			medicineList.add(vaccin);
		}
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {}

	private void initViews() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		right_name = (TextView)findViewById(R.id.right_name);
		tvTitle.setText("喂养");
		right_name.setVisibility(View.GONE);
		btnRecord = (Button) findViewById(R.id.btnRecord);
		btnRecord.setOnClickListener(this);
		tvUpdatePrice = (TextView) findViewById(R.id.tvUpdatePrice);
		tvUpdatePrice.setOnClickListener(this);
		llUseFodder = (LinearLayout) findViewById(R.id.llUseFodder);
		llUseMedication = (LinearLayout) findViewById(R.id.llUseMedication);
		addFodderItems();
		addMedicationItems();
	}

	/**
	 * Clears the container and inflates one row per fodderList entry. It is called again after
	 * each add, delete, and return from the price editor, so every row's state must live in its
	 * PigFeedFodder and not in the views.
	 */
	private void addFodderItems() {
		llUseFodder.removeAllViews();
		//第i个料的集合
		for (int i = 0; i < fodderList.size(); i++) {
			final PigFeedFodder f = fodderList.get(i);
			View fodder = inflater.inflate(R.layout.use_fodder_item, null);
			//饲料重量和价格
			final TextView tvPriceWeight = (TextView)fodder.findViewById(R.id.tvPriceWeight);
			//饲料类型
			final Spinner spFodderType = (Spinner)fodder.findViewById(R.id.spFodderType);
			//选择饲料列表
			spFodderType.setAdapter(fodderAdapter);
			// fodderMap.get returns null for a code that is not in the current dictionary, and
			// unboxing it throws. The catch then deletes the stored fodders, saves the record with
			// no fodder rows, and starts over with a new PigFeed and one default row. The return
			// stops this loop, which was still walking the old list.
			if (f.getCode() != null) {
				try {
					spFodderType.setSelection(fodderMap.get(f.getCode()));
				} catch (Exception e) {
					FeedService.deleteFodders(fodderList);
					fodderList.clear();
					FeedService.saveFeedRecord(pigFeed, fodderList, medicineList);
					pigFeed = new PigFeed();
					fodderList = new ArrayList<PigFeedFodder>();
					PigFeedFodder fodder2 = new PigFeedFodder();
					Dictionary fodderDict = fodderTypeList.get(0);
					fodder2.setCode(fodderDict.getCode());
					fodder2.setText(fodderDict.getText());
					fodderList.add(fodder2);
					addFodderItems();
					return;
				}
			}
			// Choosing a type rewrites the captured row's code and text and reloads its price per
			// bag and its kg per bag from shared preferences, keyed by the new code.
			spFodderType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					Dictionary data = fodderTypeList.get(position);
					f.setCode(data.getCode());
					f.setText(data.getText());
					f.setFodderPrice(FodderSharedPrefUtils.getFodderPrice(f.getCode()));
					f.setFodderSpec(FodderSharedPrefUtils.getFodderSpce(f.getCode()));
					tvPriceWeight.setText(String.valueOf(f.getFodderPrice()) + "元/包， " + String.format("%.1f", f.getFodderSpec()) + "公斤/包");
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
				
			});
			final TextView tvFodderNum = (TextView)fodder.findViewById(R.id.tvFodderNum);
			final ImageButton ibDeleteItem = (ImageButton) fodder.findViewById(R.id.ibDeleteItem);
			// The delete button is hidden when only one row is left, so the fodder section can
			// never be emptied from here.
			if (fodderList.size() == 1) {
				ibDeleteItem.setVisibility(View.GONE);
			} else {
				ibDeleteItem.setVisibility(View.VISIBLE);
			}
			ibDeleteItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(FeedTodayUseActivity.this).setTitle("提示").setMessage("您确定删除本条记录?")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// The row is queued for deletion rather than deleted at once,
									// and the list is then re-rendered without it.
									fodderListDelete.add(f);
									fodderList.remove(f);
									addFodderItems();
								}
							}).create();
					dialog.show();
				}
			});
			final Button btnGoon = (Button) fodder.findViewById(R.id.btnGoon);
			LinearLayout llExtra = (LinearLayout)fodder.findViewById(R.id.llExtra);
			// Only the last row shows llExtra with the add button. With 3 rows, indices 0 and 1
			// hide it and index 2 shows it.
			if (fodderList.size() > 1 && i < fodderList.size() - 1 ) {
				llExtra.setVisibility(View.GONE);
			} else {
				llExtra.setVisibility(View.VISIBLE);
			}
			btnGoon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PigFeedFodder fodder= new PigFeedFodder();
					Dictionary data = fodderTypeList.get(0);
					fodder.setCode(data.getCode());
					fodder.setText(data.getText());
					fodderList.add(fodder);
					addFodderItems();
				}
			});
			// An amount of -1 marks a row that is not filled in yet, so the label keeps its layout
			// text. isFinish later rejects such a row.
			if (f.getFodderAmount() >= 0 ) {
				tvFodderNum.setText(f.getFodderAmount() + "包");
			}
			tvFodderNum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picker gets the row object and the tapped view, and it starts at 0 while
					// the amount is still the unfilled -1.
					CommonUtils.showNumberPicker("", 0, f, v, FeedTodayUseActivity.this, 200, 0,f.getFodderAmount() == -1 ? 0 : f.getFodderAmount());
				}
			});
			// Price and spec are reread on every rebuild, which is how edits made in
			// EditFodderPriceAndWeightActivity appear after request 101 returns.
			f.setFodderPrice(FodderSharedPrefUtils.getFodderPrice(f.getCode()));
			f.setFodderSpec(FodderSharedPrefUtils.getFodderSpce(f.getCode()));
			tvPriceWeight.setText(String.valueOf(f.getFodderPrice()) + "元/包， " + String.format("%.1f", f.getFodderSpec()) + "公斤/包");
			llUseFodder.addView(fodder);
		}
	}
	/**
	 * Rebuilds the medicine rows the same way. Here the type spinner is disabled, and both
	 * branches hide the delete button and llExtra, so rows cannot be added or removed from this
	 * screen.
	 */
	private void addMedicationItems() {
		llUseMedication.removeAllViews();
		for (int i = 0; i < medicineList.size(); i++) {
			final PigFeedDrug m = medicineList.get(i);
			View medicine = inflater.inflate(R.layout.use_medicine_item, null);
			//药品1/疫苗2的标题
			Spinner spMedicineType = (Spinner)medicine.findViewById(R.id.spMedicineType);
			spMedicineType.setAdapter(medicineAdapter);
			// With two map entries, only rows 0 and 1 get an explicit selection; any later row
			// keeps the spinner's default position.
			if (medicineMap.size() > i  && m.getCode() != null) {
				spMedicineType.setSelection(medicineMap.get(m.getCode()));
			}
			spMedicineType.setEnabled(false);
			EditText etMedicinePrice = (EditText)medicine.findViewById(R.id.etMedicinePrice);
			ImageButton ibDeleteItem = (ImageButton) medicine.findViewById(R.id.ibDeleteItem);
			if (medicineList.size() == 1) {
				ibDeleteItem.setVisibility(View.GONE);
			} else {
				ibDeleteItem.setVisibility(View.GONE);
			}
			ibDeleteItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					medicineListDelete.add(m);
					medicineList.remove(m);
					addMedicationItems();
				}
			});
			LinearLayout llExtra = (LinearLayout)medicine.findViewById(R.id.llExtra);
			if (medicineList.size() > 1 && i < medicineList.size() - 1 ) {
				llExtra.setVisibility(View.GONE);
			} else {
				llExtra.setVisibility(View.GONE);
			}
			Button btnGoon = (Button) medicine.findViewById(R.id.btnGoon);
			btnGoon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PigFeedDrug medicine = new PigFeedDrug();
					Dictionary data = medicineTypeList.get(0);
					medicine.setCode(data.getCode());
					medicine.setText(data.getText());
					medicineList.add(medicine);
					addMedicationItems();
				}
			});
			// A cost of -1 means empty. Any other value is shown with two decimals, e.g. 12.5 as
			// "12.50".
			if (m.getCostMoney() >= 0 ) {
				etMedicinePrice.setText(String.format("%.2f", m.getCostMoney()));
			}
			etMedicinePrice.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					// savePoint trims the text to two decimals before it is parsed. Changing the
					// Editable calls afterTextChanged again, and that second pass finds nothing
					// left to trim. Empty text is stored as -1 so that isFinish can reject it.
					savePoint(s, 2);
					if (s.toString().trim().equals("")) {
						m.setCostMoney(-1.0);
					} else {
						m.setCostMoney(Double.valueOf(s.toString().trim()));
					}
				}
			});
			llUseMedication.addView(medicine);
		}
	}
	/**
	 * 保留小数
	 * @param s 输入内容
	 * @param pointLenth 保留的小数位数
	 */
	private void savePoint(Editable s, int pointLenth) {
		// Trims the text to at most pointLenth digits after the first '.' it finds from index 1
		// on. For "12.345" with pointLenth 2, position is 2, and 6 − 2 = 4 > 3, so characters 5..6
		// are removed, leaving "12.34". A lone "." is cleared, and position 0 is treated as "no
		// dot".
		int lenth = s.length();
		int position = 0;
		if (lenth == 1 && '.' == s.charAt(0)) {
			s.replace(0, lenth, "");
			return;
		}
		for (int i = 1; i < lenth; i++) {
			char c = s.charAt(i);
			if ('.' == c) {
				position = i;
				break;
			}
		}
		if (position != 0 && lenth - position > pointLenth + 1) {
			s.replace(position + pointLenth + 1, lenth, "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			backRemind();
			break;
		case R.id.tvUpdatePrice:
			Intent intent = new Intent(FeedTodayUseActivity.this, EditFodderPriceAndWeightActivity.class);
			startActivityForResult(intent, 101);
			break;
		// The order matters: queued deletions are applied first, then the remaining rows are
		// saved. Coins are 100 for farm type 1 and 200 otherwise. The activity returns 201 and
		// finishes only once the coin dialog is dismissed.
		case R.id.btnRecord:
			if (isFinish()) {
				FeedService.deleteFodders(fodderListDelete);
				FeedService.deleteDrugs(medicineListDelete);
				FeedService.saveFeedRecord(pigFeed, fodderList, medicineList);
				CoinService.addCoin(CFApplication.config.getFarmType() == 1 ? 100 : 200, this, new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						setResult(201);
						finish();
					}
				});
			}
			break;
		}
	}
	/**
	 * Stops at the first unfinished row with a toast. A fodder amount of -1, a cost of -1, or a
	 * cost of 100000 or more each blocks saving.
	 */
	private boolean isFinish() {
		for (int i = 0; i < fodderList.size(); i++) {
			PigFeedFodder fodder = fodderList.get(i);
			if (fodder.getFodderAmount() == -1) {
				Toast.makeText(FeedTodayUseActivity.this, "今日用料未填写完成", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		for (int i = 0; i < medicineList.size(); i++) {
			PigFeedDrug drug = medicineList.get(i);
			if (drug.getCostMoney() == -1) {
				Toast.makeText(FeedTodayUseActivity.this, "今日用药未填写完成", Toast.LENGTH_SHORT).show();
				return false;
			} else if (drug.getCostMoney() >= 100000) {
				Toast.makeText(FeedTodayUseActivity.this, "今日用药花费超过100000，不合理", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
	@Override
	public void finish() {
		// Clears the shared DAO session each time this screen closes, whether it was saved or
		// abandoned.
		CFApplication.daoSession.clear();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any result from the price editor rebuilds the fodder rows so that they pick up the
		// stored prices and specs.
		case 101:
			addFodderItems();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is consumed and sent to the same confirmation as the on-screen back row.
		case KeyEvent.KEYCODE_BACK:
			backRemind();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirming leaves without saving anything, including queued deletions; cancelling only
	 * closes the dialog.
	 */
	private void backRemind() {
		AlertDialog dialog = new AlertDialog.Builder(FeedTodayUseActivity.this).setTitle("提示").setMessage("您确定放弃录入的数据?")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						FeedTodayUseActivity.this.finish();
					}
				}).create();
		dialog.show();
	}
}
