/*
 * Collects the farm's region and street address, either during registration or when entered from
 * certification, and passes it on. The "certify" extra picks the path. From certification, the
 * form refills from the certifyInfo_preferences store, and the next button forwards the incoming
 * extras plus the farm fields to SalerMobileActivity. From registration, the back controls are
 * hidden and the button submits a RegisterVo built from the extras and the device location. Region
 * text comes from LocationAddress, from the locate button (guarded by a ten-second timeout), or
 * from AreaSelectActivity's result. The extras bundle bd is shared state: registration fields are
 * read from it, and location and farm values are written into it.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

public class AddressActivity extends BaseActivity implements
		View.OnClickListener, LocationAddress.OnLocationFinishListener {
	private static final int REQUEST_CODE_NEXT = 0;
	private static final int REQUEST_CODE_CITIES = 101;

	private LinearLayout llBack;
	private TextView tvTitle;
	private EditText etArea;
	private EditText etDetails;
	private Button btnNext;
	private TextView tvJump;
	private String area;
	/**
	 * Extras of the starting Intent. initViews reads it directly, so the activity must be started
	 * with extras.
	 */
	private Bundle bd;

	private boolean certify;

	// 添加的回去的地址信息 bundle
	private double latitude;
	private double longitude;
	private String locaProvince;
	private String locaCity;
	private String locaCounty;
	private String farmProvince;
	private String farmCity;
	private String farmCounty;
	private String farmAddress;
	private String locaTownship;
	private String farmtownship;
	private ImageButton ibBack;
	private View dingwei;
	private LocationAddress locationAddress;

	/**
	 * Carries the ten-second locationError timeout. onLocationFinish and onDestroy remove it, so
	 * the timeout toast does not appear after a result or after the screen is gone.
	 */
	private Handler handler;// 定位用的handler

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		bd = this.getIntent().getExtras();
		handler = new Handler();
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Clearing the listener stops the LocationAddress instance, obtained through getInstance,
		// from calling back into this destroyed activity.
		handler.removeCallbacks(locationError);
		locationAddress.setOnLocationFinishListener(null);
		super.onDestroy();
	}

	// 初始化控件
	private void initViews() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.farm_pig_info);
		etArea = (EditText) findViewById(R.id.etArea);
		etArea.setOnClickListener(this);
		etDetails = (EditText) findViewById(R.id.etDetails);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		tvJump = (TextView) findViewById(R.id.tvJump);
		tvJump.setOnClickListener(this);
		// A missing extra reads as false, which selects the registration branch.
		certify = bd.getBoolean("certify", false); // 注册认证标志
		// 无标题栏时后退按钮
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		// 定位按钮
		dingwei = findViewById(R.id.imbtn_dingwei);
		dingwei.setOnClickListener(this);

		etArea.addTextChangedListener(new MyTextWatcher());
		etDetails.addTextChangedListener(new MyTextWatcher());
		// 本地定位的信息
		locationAddress = LocationAddress.getInstance(getApplication());

		if (certify) {
			// 认证页面跳转进来
			tvJump.setVisibility(View.GONE);
			SharedPreferences sp = this.getSharedPreferences(
					"certifyInfo_preferences", Context.MODE_PRIVATE);
			// 已保存过农场地址信息时回填
			if (!"".equals(sp.getString("farmProvince", ""))) {
				farmProvince = sp.getString("farmProvince", "");
				farmCity = sp.getString("farmCity", "");
				farmCounty = sp.getString("farmCounty", "");
				farmAddress = sp.getString("farmAddress", "");
				farmtownship = sp.getString("farmTownship", "");
				// Separators are dropped for empty parts. Province P, city C, empty county and
				// empty township give "P C", while P, C, K, T give "P C K T".
				etArea.setText(farmProvince + " " + farmCity
						+ ("".equals(farmCounty) ? "" : " ")
						+ farmCounty
						+ ("".equals(farmtownship) ? "" : " ")
						+ farmtownship);
				etDetails.setText(farmAddress);
			}
		} else {
			// 注册进来
			tvJump.setVisibility(View.GONE);
			llBack.setVisibility(View.GONE);
			ibBack.setVisibility(View.GONE);
			btnNext.setText(R.string.finish);
			// 初始化本地地址信息
			initLocalAddress();

		}

	}

	/**
	 * Copies the latest LocationAddress values into the loca* fields and bd. When a province is
	 * known, it also copies them into the farm* fields and the area box.
	 */
	private void initLocalAddress() {
		longitude = locationAddress.getLongitude();
		latitude = locationAddress.getLatitude();
		locaProvince = locationAddress.getProvince();
		// 地级市目前只有直辖市是空的 以它为标志 区分一下
		if (locationAddress.getCity() == null
				|| "".equals(locationAddress.getCity())) {
			// With no city, each level moves up one slot: the district fills the city slot, the
			// township fills the county slot, and the township becomes "". For example, P, "", D,
			// T becomes P, D, T, "".
			locaCity = locationAddress.getDistrict(); // 区
			locaCounty = locationAddress.getTownship(); // 街道
			locaTownship = "";
		} else {
			locaCity = locationAddress.getCity();// 地级市
			locaCounty = locationAddress.getDistrict(); // 区
			locaTownship = locationAddress.getTownship(); // 街道
		}

		bd.putDouble("longitude", longitude);
		bd.putDouble("latitude", latitude);
		bd.putString("locaProvince", locaProvince);
		bd.putString("locaCity", locaCity);
		bd.putString("locaCounty", locaCounty);
		bd.putString("locaTownship", locaTownship);

		// 定位成功更新农场的地址信息
		if (locaProvince != null && !"".equals(locaProvince)) {
			// Reached only with a non-empty province. A failed or empty location leaves the farm
			// fields and area text as they were.
			farmProvince = locaProvince;
			farmCity = locaCity;
			farmCounty = locaCounty;
			farmtownship = locaTownship;
			etArea.setText(farmProvince
					+ " "
					+ farmCity
					+ ("".equals(farmCounty) ? "" : " ")
					+ farmCounty
					+ ("".equals(farmtownship) ? "" : " ")
					+ farmtownship);
			// Existing detail text is kept. Only an empty box receives farmAddress.
			if (TextUtils.isEmpty(etDetails.getText())) {
				etDetails.setText(farmAddress);
			}
		}
	}

	// 定位成功回调
	@Override
	public void onLocationFinish(Location l, String province, String city,
			String district, String township) {

		// The callback's own arguments are not used; initLocalAddress rereads everything from
		// locationAddress. The timeout is cancelled first so its failure toast cannot follow a
		// success.
		handler.removeCallbacks(locationError);
		initLocalAddress();
		dissmissProgress();
	}

	// 监听输入，如果都输入地址下一步按钮才可点击
	class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every text change in either box, so the next button is enabled only while
			// both trimmed texts are non-empty.
			setVisibleOrGone();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	// 根据条件判断下一步按钮是否可用
	private void setVisibleOrGone() {
		String area = etArea.getText().toString().trim();
		String detail = etDetails.getText().toString().trim();
		if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(detail))
			btnNext.setEnabled(true);
		else
			btnNext.setEnabled(false);
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvJump:
			register();
			break;
		case R.id.etArea: // 选择地区
			Intent intentArea = new Intent(this, AreaSelectActivity.class);
			startActivityForResult(intentArea, REQUEST_CODE_CITIES);
			break;
		case R.id.imbtn_dingwei:
			// 开启定位服务
			locationAddress
					.setOnLocationFinishListener(AddressActivity.this);
			// The listener is set before each request. The callback cancels the queued timeout; if
			// no callback arrives within ten seconds, locationError dismisses the progress dialog
			// itself.
			createProgress("定位中", "请稍候");
			// 网络定位
			locationAddress.requestNetworkLocationAddress();
			handler.postDelayed(locationError, 10 * 1000);

			break;
		case R.id.btnNext:
			// isFinish also stores the trimmed detail text in farmAddress, which both the forward
			// and register branches then use.
			if (isFinish()) {
				if (certify) {
					// 跳转时要带放的参数
					Intent intentNext = new Intent(this,
							SalerMobileActivity.class);
					// These keys go into the same bd that came in, so SalerMobileActivity also
					// receives the earlier registration extras and any location values.
					bd.putString("farmProvince", farmProvince);
					bd.putString("farmCity", farmCity);
					bd.putString("farmCounty", farmCounty);
					bd.putString("farmTownship", farmtownship);
					bd.putString("farmAddress", farmAddress);
					intentNext.putExtras(bd);
					// A RESULT_OK from that screen closes this one as well; see onActivityResult.
					startActivityForResult(intentNext, REQUEST_CODE_NEXT);
				} else {
					register();
				}
			}
			break;
		case R.id.llBack:
			finish();
			break;
		}

	}

	// 提交注册信息
	private void register() {
		// 设置传递的参数信息
		String name = bd.getString("name");
		// Along with name above, these values come from bd as earlier screens placed them. Missing
		// strings read as null, and a missing isFarmer reads as 0.
		String mobile = bd.getString("mobile");
		String gesturePwd = bd.getString("gesturePwd");

		int isFarmer = bd.getInt("isFarmer");
		String farmerName = bd.getString("farmerName");
		String farmerMobile = bd.getString("farmerMobile");

		String url = Constants.URL_SERVER + Constants.URL_REGISTER;
		// Farm values come from the form or the area picker, and location values come from
		// initLocalAddress. All of them are zero or null if neither has run.
		RegisterVo registerVo = new RegisterVo(name, mobile, gesturePwd,
				farmerName, farmerMobile, farmProvince, farmCity,
				farmCounty, farmtownship, farmAddress, longitude,
				latitude, locaProvince, locaCity, locaCounty, locaTownship, "","", isFarmer,
				url);
		RegisterVo.RegistNetRequest registNetRequest = new RegisterVo.RegistNetRequest(this);
		// Sending is delegated to RegistNetRequest, which is constructed with this activity.
		registNetRequest.request(registerVo);
	}

	/**
	 * 超过10秒提示无法定位
	 */
	private Runnable locationError = new Runnable() {
		// Runs only if no location callback has removed it within ten seconds. It hides the
		// progress dialog and tells the user location failed.
		@Override
		public void run() {
			// 消除进度条
			dissmissProgress();
			Toast.makeText(AddressActivity.this, "无法定位", Toast.LENGTH_SHORT)
					.show();
		}
	};

	// 检查是否完成
	private boolean isFinish() {
		// The area is checked first, then the details, and a toast appears only for the first
		// empty one. Both are trimmed, so whitespace-only input counts as empty.
		boolean isOk = false;
		area = etArea.getText().toString().trim();
		farmAddress = etDetails.getText().toString().trim();
		if (area == null || "".equals(area))
			Toast.makeText(this, R.string.toast_area, Toast.LENGTH_SHORT)
					.show();
		else if (farmAddress == null || "".equals(farmAddress))
			Toast.makeText(this, R.string.toast_details, Toast.LENGTH_SHORT)
					.show();
		else
			isOk = true;
		return isOk;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_NEXT:
			if (resultCode == RESULT_OK) {
				this.finish();
			}
			break;
		// Any code other than RESULT_CANCELED is accepted. AreaSelectActivity finishes with -1
		// (RESULT_OK) after a choice, and with RESULT_CANCELED when backed out at the top level.
		case REQUEST_CODE_CITIES:
			// 选择地区返回
			if (resultCode != RESULT_CANCELED) {
				// chooseArea is the picker's joined display text and is shown as-is. The four farm
				// fields keep the separate levels for registration.
				String chooseArea = data.getStringExtra("chooseArea");
				farmProvince = data.getStringExtra("farmProvince");
				farmCity = data.getStringExtra("farmCity");
				farmCounty = data.getStringExtra("farmCounty");
				farmtownship = data.getStringExtra("farmTownship");
				etArea.setText(chooseArea);
			}
			break;
		}

	}

}
