/*
 * Collects a pig price report for one region, saves one PriceInfor row for each price the user
 * fills in, starts a sync and then finishes once the coin dialog closes. The region starts from
 * LocationAddress and can be replaced by the result of AreaSelectActivity. Province, city, county
 * and township are shared by initData, onActivityResult and addPrice. The notCommit flag decides
 * whether leaving the screen asks for confirmation first.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.LocationAddress;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.PriceInfor;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;
import com.talnodex.cloudfarmer.custom.PointTextWatcher;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.UMengHelper;

import java.util.Date;

import org.json.JSONObject;

public class UploadPriceActivity extends BaseActivity implements View.OnClickListener {
	private EditText tvInnnerPig;
	private EditText tvLocalPig;
	private EditText tvOutPig;
	private EditText tvMobile;
	private TextView tvArea;
	private TextView tvTitle;
	private TextView right;
	private static final int REQUEST_CODE_CITIES = 1;
	// 区域
	private String township;
	private String province;
	private String county;
	private String city;
	
	/**
	 * Parsed price for each field, or null when the field was left empty; null prices get no row.
	 */
	private Double out;
	private Double inner;
	private Double local;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Stays true until insertPriceAndUpload runs; while true, onBackPressed asks before discarding
	 * the input.
	 */
	private boolean notCommit=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_price);
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("上传中...");
		progressDialog.setCancelable(false);
		initTopBar();
		initView();
		initData();
	}
	

	private void initTopBar() {
		LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("报价");

	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengHelper.pageOnResume(this, "UploadPriceActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengHelper.pageOnPause(this, "UploadPriceActivity");
	}

	private void initView() {
		tvArea = (TextView) findViewById(R.id.tv1);
		tvMobile = (EditText) findViewById(R.id.tv2);
		tvOutPig = (EditText) findViewById(R.id.tv3);
		tvInnnerPig = (EditText) findViewById(R.id.tv4);
		tvLocalPig = (EditText) findViewById(R.id.tv5);
		
		tvOutPig.addTextChangedListener(new PointTextWatcher(2));
		tvInnnerPig.addTextChangedListener(new PointTextWatcher(2));
		tvLocalPig.addTextChangedListener(new PointTextWatcher(2));

		tvArea.setSelectAllOnFocus(true);
		tvArea.setOnClickListener(this);
		tvMobile.setSelectAllOnFocus(true);
		tvOutPig.setSelectAllOnFocus(true);
		tvInnnerPig.setSelectAllOnFocus(true);
		tvLocalPig.setSelectAllOnFocus(true);

		TextView diary_bt = (TextView) findViewById(R.id.diary_bt);
		right = (TextView) findViewById(R.id.right_name);
		right.setVisibility(View.VISIBLE);
		right.setText("我的报价");
		right.setOnClickListener(this);
		diary_bt.setOnClickListener(this);
	}

	private void setSpan(TextView tvSowLeft) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		spannableStringBuilder.append(tvSowLeft.getText());
		spannableStringBuilder.setSpan(new TextAppearanceSpan(this,
				R.style.textSize12), spannableStringBuilder.length() - 3,
				spannableStringBuilder.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tvSowLeft.setText(spannableStringBuilder);
	}

	/**
	 * The administrative levels are read one by one from the shared LocationAddress instance.
	 */
	private void initData() {
		township = LocationAddress.getInstance(getApplication()).getTownship();
		province = LocationAddress.getInstance(getApplication()).getProvince();
		county = LocationAddress.getInstance(getApplication()).getDistrict();
		city = LocationAddress.getInstance(getApplication()).getCity();

		// With no city, each level moves up one step. For example, city empty, district "A" and
		// township "B" become city "A", county "B" and township null, so the area field shows "B".
		if (TextUtils.isEmpty(city)) {
			city = county;
			county = township;
			township = null;
		}

		// Looks up the single User row whose Uid matches the current user ID, and prefills the
		// mobile field from it.
		User unique = CFApplication.daoSession
				.getUserDao()
				.queryBuilder()
				.where(UserDao.Properties.Uid.eq(CFApplication.config
						.getUserID())).unique();
		// The area field shows the most specific level that is set: the township, or the county
		// when the township is empty.
		if (TextUtils.isEmpty(township)) {
			tvArea.setText(county);
		} else {
			tvArea.setText(township);
		}
		tvMobile.setText(unique.getMobile());
	}

	@Override
	protected void onNetworkCallback(Context pContext, Intent pIntent) {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv1:
			UMengHelper.event(this, "change_baojia_quyu_event_click");
			Intent intentArea = new Intent(this, AreaSelectActivity.class);
			startActivityForResult(intentArea, REQUEST_CODE_CITIES);
			break;
		case R.id.diary_bt:
			CharSequence csArea = tvArea.getText();
			CharSequence csMobile = tvMobile.getText();
			CharSequence csOutPig = tvOutPig.getText();
			CharSequence csInnerPig = tvInnnerPig.getText();
			CharSequence csLocalPig = tvLocalPig.getText();

			// Submitting needs an area and at least one of the three prices. The empty fields
			// become null through getDouble.
			if (TextUtils.isEmpty(csArea)) {
				Toast.makeText(this, "请选择报价区域", Toast.LENGTH_SHORT).show();
				return;
			}

			if(TextUtils.isEmpty(csOutPig)&&TextUtils.isEmpty(csInnerPig)&&TextUtils.isEmpty(csLocalPig)){
				Toast.makeText(this, "请录入价格", Toast.LENGTH_SHORT).show();
				return;
			}
			
			 UMengHelper.event(this,"change_baojia_dejinbi_event_click");
			
			// For example, out "12.5", inner empty and local "11" produce two rows, with pig types
			// 1 and 3.
			out=getDouble(csOutPig);
			inner=getDouble(csInnerPig);
			local=getDouble(csLocalPig);
			
			insertPriceAndUpload();
			
			break;
		case R.id.llBack:
			onBackPressed();
			break;
		case R.id.right_name:
			UMengHelper.event(this, "change_baojia_my_event_click");
			startActivity(new Intent(this,UploadPriceListActivity.class));
			break;
		default:
			break;
		}

	}
	
	/**
	 * Every row gets the same Date, so one submission shares one createAt. The rows are written
	 * locally first, and then NetworkSynUtil.upLoad is called. The action code 300 goes to
	 * CoinService.addCoin. Only when its dialog is dismissed are the keyboard hidden, RESULT_OK
	 * set and the activity finished.
	 */
	public void insertPriceAndUpload(){
		Date date = new Date();
		if(out!=null)addPrice(out, 1, date);
		if(inner!=null)addPrice(inner, 2, date); 
		if(local!=null)addPrice(local, 3, date);
		
		NetworkSynUtil.upLoad();
		int action=300;
		Toast.makeText(this, "报价成功", Toast.LENGTH_SHORT).show();
		
		CoinService.addCoin(action, this, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(tvInnnerPig.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				setResult(RESULT_OK);
				finish();
			}
		});
		// After this point, a back press finishes at once with no confirmation dialog.
		notCommit=false;
	}

	/**
	 * Handles the "canQuote" response. A null json means no reply arrived. If "result" is missing,
	 * optInt gives 0, and the price is saved as if allowed.
	 */
	@Response("canQuote")
	public void canQuote(JSONObject json){
		progressDialog.dismiss();
		if(json==null)Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		else{
			// A result of 1 only shows an alert, and nothing is saved. Any other value saves and
			// uploads.
			if(json.optInt("result", 0)==1){
				 AlertDialog.Builder builder = new AlertDialog.Builder(UploadPriceActivity.this).setMessage("报价超出允许的报价范围，请确认").setPositiveButton("确定", null);
				 builder.show();
			}else{
				insertPriceAndUpload();
			}
		}
		
	}
	/**
	 * Builds one row from the current region fields, the mobile text as it is now, and the user
	 * ID. Type codes: 1 for out, 2 for inner, 3 for local.
	 */
	private void addPrice(Double price, int pigType, Date date) {
		PriceInfor priceInfor = new PriceInfor();
		priceInfor.setCity(city);
		priceInfor.setTownship(township);
		priceInfor.setCounty(county);
		priceInfor.setProvince(province);
		priceInfor.setMobile(tvMobile.getText().toString());
		priceInfor.setPigType(pigType);
		priceInfor.setUid(CFApplication.config.getUserID());
		priceInfor.setPrice(price);
		priceInfor.setCreateAt(date);

		CFApplication.daoSession.getPriceInforDao().insertOrReplace(priceInfor);
	}

	
	@Override
	public void onBackPressed() {
		// RESULT_CANCELED is set first. The dismiss listener in insertPriceAndUpload sets
		// RESULT_OK afterwards, and that later value wins.
		setResult(RESULT_CANCELED);
		if(notCommit){
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您确定放弃录入的数据?")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UploadPriceActivity.this.finish();
					}
				}).create();
		dialog.show();
		}else{
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_CITIES:
			// Any result other than RESULT_CANCELED replaces all four levels with the returned
			// extras. The area text then follows the same township-or-county rule as initData.
			if (resultCode != RESULT_CANCELED) {
				province = data.getStringExtra("farmProvince");
				city = data.getStringExtra("farmCity");
				county = data.getStringExtra("farmCounty");
				township = data.getStringExtra("farmTownship");
				if (TextUtils.isEmpty(township)) {
					tvArea.setText(county);
				} else {
					tvArea.setText(township);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Every exit, including back, confirm and coin dismiss, goes through here, so the keyboard is
	 * hidden before the activity closes.
	 */
	@Override
	public void finish() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(tvInnnerPig.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		super.finish();
	}

	/**
	 * Empty or null text gives null. Any other text goes to Double.parseDouble, which throws
	 * NumberFormatException on text that is not a number.
	 */
	public Double getDouble(CharSequence tvSowText) {
		return TextUtils.isEmpty(tvSowText) ? null : Double.parseDouble(tvSowText.toString());
	}
}
