/*
 * Collects a new user's name, farm area and detailed address, fills the area from the device
 * location, and sends a registration request. initViews wires the listeners and calls
 * initLocalAddress, which copies the location into fields and into the launching intent's extras
 * before filling the area field. The locate button asks for a network location and posts a
 * 10-second timeout; onLocationFinish cancels that timeout and re-runs initLocalAddress. Tapping
 * the area field opens AreaSelectActivity, whose result overwrites the farm fields. On submit,
 * isFinish validates the input, and a RegisterVo is built with the "mobile" extra and sent.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.LocationAddress;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.model.RegisterVo;
import com.talnodex.cloudfarmer.utils.DeviceUtils;
import com.talnodex.cloudfarmer.utils.MetaDataUtils;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

public class SMSRegisterActivity extends BaseActivity implements android.view.View.OnClickListener,LocationAddress.OnLocationFinishListener{

	private Button btnNext;
	private EditText etName, etArea, etDetails,et_recommend_telphone;
	/**
	 * Extras of the launching intent: "mobile" is read from it on submit, and initLocalAddress
	 * writes the located coordinates and address levels into it.
	 */
	private Bundle bd;
	/**
	 * The farm fields hold the address sent as the farm location, taken from the location or the
	 * area picker. The loca fields always hold the last located address.
	 */
	private String area, farmAddress, farmProvince, farmCity,farmCounty,farmtownship,locaProvince,locaCity,locaCounty,locaTownship;
	private double longitude, latitude;
	/**
	 * onActivityResult finishes this screen when a result under this code comes back RESULT_OK.
	 */
	private static final int REQUEST_CODE_NEXT = 0;
	private static final int REQUEST_CODE_CITIES = 101;

	private LinearLayout llBack;
	private TextView tvTitle;
	private ImageButton ibBack;

	private LocationAddress locationAddress;
	private Handler handler;
	private View dingwei;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_register);

		bd = getIntent().getExtras();
		// Created in onCreate, so it posts to the main thread and the timeout Runnable can touch
		// views and show a toast.
		handler=new Handler();
		initViews();
	}

	private void initViews() {
		// 标题栏
		llBack = (LinearLayout) findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("新用户注册");

		etArea = (EditText) findViewById(R.id.etArea);
		etName = (EditText) findViewById(R.id.etName);
		etArea.setOnClickListener(this);
		etDetails = (EditText) findViewById(R.id.etDetails);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		dingwei=findViewById(R.id.imbtn_dingwei);
		et_recommend_telphone = (EditText) findViewById(R.id.et_recommend_telphone);
		dingwei.setOnClickListener(this);
		// Each of the three fields gets its own watcher, so a change in any of them re-checks
		// whether btnNext is enabled.
		etName.addTextChangedListener(new MyTextWatcher());
		etArea.addTextChangedListener(new MyTextWatcher());
		etDetails.addTextChangedListener(new MyTextWatcher());
		locationAddress=LocationAddress.getInstance(getApplication());
		llBack.setOnClickListener(this);
		btnNext.setText(R.string.finish);

		initLocalAddress();
		
		// The recommender phone field shows only when the INSTALL_RECOMMEND application flag and
		// the saved KEY_SHOW_RECOMMEND preference are both true; otherwise it stays gone.
		if(MetaDataUtils.getApplicationBoolean(getApplicationContext(), "INSTALL_RECOMMEND")){
			
			boolean RECOMMEND_STATE = SharedPrefUtils.getBoolean("KEY_SHOW_RECOMMEND", false);
			if (RECOMMEND_STATE) {
				et_recommend_telphone.setVisibility(View.VISIBLE);
			} else {
				et_recommend_telphone.setVisibility(View.GONE);
			}
			
		}else {
			et_recommend_telphone.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the current LocationAddress values, so it reflects whatever the last location request
	 * produced. Both initViews and onLocationFinish call it.
	 */
	private void initLocalAddress() {
		longitude = locationAddress.getLongitude();
		latitude = locationAddress.getLatitude();
		locaProvince=locationAddress.getProvince();
		// With no city level, every level moves up by one. For example, province P, city "",
		// district D and township T give locaCity D, locaCounty T and locaTownship "".
		if(locationAddress.getCity()==null||"".equals(locationAddress.getCity())){
			locaCity=locationAddress.getDistrict();
			locaCounty=locationAddress.getTownship();
			locaTownship="";
		}else{
			locaCity=locationAddress.getCity();
			locaCounty=locationAddress.getDistrict();
			locaTownship=locationAddress.getTownship();
		}
		bd.putDouble("longitude", longitude);
		bd.putDouble("latitude", latitude);
		bd.putString("locaProvince", locaProvince);
		bd.putString("locaCity", locaCity);
		bd.putString("locaCounty", locaCounty);
		bd.putString("locaTownship", locaTownship);
		// The area is filled only when a province is known. Otherwise the farm fields keep their
		// earlier values: null at first, or the picker's choice.
		if (locaProvince != null&& !"".equals(locaProvince)) {
			farmProvince = locaProvince;
			farmCity = locaCity;
			farmCounty=locaCounty;
			farmtownship=locaTownship;
			// A space goes before county and township only when they are non-empty, so "P D T"
			// with an empty township has no trailing space.
			etArea.setText(farmProvince + " "+ farmCity +(("".equals(farmCounty))?"":" ")+farmCounty+(("".equals(farmtownship))?"":" ")+farmtownship);
			// farmAddress is assigned only in isFinish, so this re-applies the last submitted
			// detail text, and only when the details field is empty.
			if (TextUtils.isEmpty(etDetails.getText())) {
				etDetails.setText(farmAddress);
			}
		}
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;

		case R.id.btnNext:
			// isFinish also stores the trimmed details text in farmAddress, which is the value
			// sent below.
			if (isFinish()) {
				String name = etName.getText().toString();
				String mobile = bd.getString("mobile");
				String recommendTelphone = et_recommend_telphone.getText().toString().trim();
				// Gesture password, farmer and business fields are sent empty, and isFarmer is
				// sent as 0.
				String gesturePwd="";
				int isFarmer=0;
				String farmerName="", farmerMobile="", bisName="", bisPhone="";
				RegisterVo rVo = new RegisterVo(name, mobile,gesturePwd, farmerName, farmerMobile,
						farmProvince, farmCity,farmCounty,farmtownship, farmAddress, longitude, latitude,
						locaProvince, locaCity,locaCounty,locaTownship,bisName, bisPhone, isFarmer,Constants.URL_SERVER
						+ Constants.URL_REGISTER);
				rVo.setRecommendTelphone(recommendTelphone);
				rVo.setDeviceId(DeviceUtils.getDeviceId(this));
				new RegisterVo.RegistNetRequest(
						SMSRegisterActivity.this).request(rVo);
			}
			break;

		case R.id.tvJump:
			break;
		case R.id.etArea:
			Intent intentArea=new Intent(this, AreaSelectActivity.class);
			// The chosen area returns through onActivityResult under REQUEST_CODE_CITIES.
			startActivityForResult(intentArea, REQUEST_CODE_CITIES);
			break;
			//地址点击定位按钮
		case R.id.imbtn_dingwei:
			// The listener is set before the request so the callback reaches onLocationFinish;
			// onDestroy clears it again.
			locationAddress.setOnLocationFinishListener(this);
			createProgress("定位中", "请稍候");
			locationAddress.requestNetworkLocationAddress();
			// If no location arrives within 10000 ms, locationError dismisses the progress and
			// shows a toast. removeCallbacks drops every pending post of it, including any from
			// repeated taps.
			handler.postDelayed(locationError, 10000);//10秒没定位就提示无法定位
			break;
		default:
			break;
		}

	}
	private Runnable locationError=new Runnable() {
		
		@Override
		public void run() {
			dissmissProgress();
			Toast.makeText(SMSRegisterActivity.this, "无法定位", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Checks the area first, then the details, and shows one toast for the first empty one. It
	 * returns true only when both are non-empty. The name is not checked here; setVisibleOrGone
	 * gates it through the button state.
	 */
	private boolean isFinish() {
		area = etArea.getText().toString().trim();
		farmAddress = etDetails.getText().toString().trim();
		if (area == null || "".equals(area)){
			Toast.makeText(this, R.string.toast_area, Toast.LENGTH_SHORT).show();
		}else if (farmAddress == null || "".equals(farmAddress)){
			Toast.makeText(this, R.string.toast_details, Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_NEXT:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		case REQUEST_CODE_CITIES:
			// Any result other than RESULT_CANCELED is taken. The "farmTownship" extra goes into
			// farmtownship.
			if (resultCode != RESULT_CANCELED) {
				String areaString=data.getStringExtra("chooseArea");
				farmProvince=data.getStringExtra("farmProvince");
				farmCity=data.getStringExtra("farmCity");
				farmCounty=data.getStringExtra("farmCounty");
				farmtownship=data.getStringExtra("farmTownship");
				etArea.setText(areaString);
			}
			break;
		default:
			break;
		}
	}

	class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			setVisibleOrGone();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Enables btnNext only when name, area and details are all non-empty after trimming. For
	 * example, a name of "  " keeps the button disabled.
	 */
	private void setVisibleOrGone() {
		String nameString = etName.getText().toString().trim();
		String areaString = etArea.getText().toString().trim();
		String details = etDetails.getText().toString().trim();
		if (!TextUtils.isEmpty(areaString) && !TextUtils.isEmpty(details) && !TextUtils.isEmpty(nameString)) {
			btnNext.setEnabled(true);
		} else {
			btnNext.setEnabled(false);
		}
	}

	/**
	 * Hides the soft keyboard using etName's window token before finishing, then applies the
	 * custom exit animation.
	 */
	@Override
	public void finish(){  
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		im.hideSoftInputFromWindow(etName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		super.finish();  
		overridePendingTransition(R.anim.float_in,R.anim.slide_out_top);  
	}
	/**
	 * Ignores its arguments and re-reads LocationAddress through initLocalAddress. The timeout is
	 * cancelled first so the "无法定位" toast cannot follow a success.
	 */
	@Override
	public void onLocationFinish(Location location, String province,
			String city, String district, String township) {
		handler.removeCallbacks(locationError);
		initLocalAddress();
		dissmissProgress();
	}

	@Override
	protected void onDestroy() {
		// Clears the pending timeout and the location listener so neither calls back into a
		// destroyed activity.
		handler.removeCallbacks(locationError);
		locationAddress.setOnLocationFinishListener(null);
		super.onDestroy();
	}


}
