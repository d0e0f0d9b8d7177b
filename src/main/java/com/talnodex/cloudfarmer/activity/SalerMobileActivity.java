/*
 * Collects an employee (business contact) name and mobile and, in certify mode, sends a
 * certification request for the "uid" extra. initInfo copies the registration and farm values from
 * the extras, and initViews then sets up the screen from the certify flag. In certify mode, saved
 * values from "certifyInfo_preferences" are filled in. btnFinish validates through isFinish and
 * sends a CertifyVo tagged "certify", whose reply certifyBack uses to update the local User
 * record. registerBack handles "register"-tagged replies by inserting a new User, storing its id
 * in Config and opening MainTabActivity.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Config;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;
import com.talnodex.cloudfarmer.custom.model.CertifyVo;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SalerMobileActivity extends BaseActivity implements android.view.View.OnClickListener {

	/**
	 * nomalbt is shown in place of btnFinish while either field is empty.
	 */
	private Button btnFinish,nomalbt;
	private String employeeMobile, employeeName, farmerName, farmerMobile, name, mobile, gesturePwd, farmProvince, 
					farmTownship, farmCity, farmCounty, farmAddress;
	private String locaProvince,locaCity,locaCounty,locaTownship;
	private double longitude, latitude;
	private EditText etEmployeeMobile, etEmployeeName;
	private Bundle bd;
	private long uid;
	private int isFarmer;
	private LinearLayout llBack;
	private TextView tvTitle, tvJump;
	/**
	 * From the "certify" extra; selects certification mode, where the back bar stays and tvJump is
	 * hidden.
	 */
	private boolean certify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saler_mobile);

		initInfo();
		initViews();
	}

	/**
	 * Must run before initViews, which reads certify and decides the layout from it. Missing
	 * extras give false, 0, 0.0 or null.
	 */
	private void initInfo(){
		bd = getIntent().getExtras();
		certify = bd.getBoolean("certify");
			name = bd.getString("name");
			mobile = bd.getString("mobile");
			gesturePwd = bd.getString("gesturePwd");
			isFarmer = bd.getInt("isFarmer");
			farmerName = bd.getString("farmerName");
			farmerMobile = bd.getString("farmerMobile");
			farmProvince = bd.getString("farmProvince");
			farmTownship = bd.getString("farmTownship");
			farmCity = bd.getString("farmCity");
			farmCounty =bd.getString("farmCounty");
			farmAddress = bd.getString("farmAddress");
			longitude = bd.getDouble("longitude");
			latitude = bd.getDouble("latitude");
			locaProvince=bd.getString("locaProvince");
			locaCity=bd.getString("locaCity");
			locaCounty=bd.getString("locaCounty");
			locaTownship=bd.getString("locaTownship");
		
	}
	private void initViews() {
		//标题栏
		llBack = (LinearLayout) findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.employee_info);
		//内容
		etEmployeeMobile = (EditText) findViewById(R.id.etEmployeeMobile);
		etEmployeeName = (EditText) findViewById(R.id.etEmployeeName);
		etEmployeeMobile.addTextChangedListener(new MyTextWatcher());
		etEmployeeName.addTextChangedListener(new MyTextWatcher());
		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(this);
		tvJump = (TextView) findViewById(R.id.tvJump);
		tvJump.setOnClickListener(this);
		etEmployeeMobile.addTextChangedListener(new MyTextWatcher());
		etEmployeeName.addTextChangedListener(new MyTextWatcher());
		
		nomalbt= (Button) findViewById(R.id.nomalbt);
		// The watchers are already attached, so these setText calls also swap in btnFinish when
		// both saved values are non-empty.
		if (certify) {
			tvJump.setVisibility(View.GONE);
			
			//读取认证信息并显示
			SharedPreferences sp = getSharedPreferences("certifyInfo_preferences", Context.MODE_PRIVATE);
			employeeName = sp.getString("bisName", "");
			employeeMobile = sp.getString("bisMobile", "");
			
			etEmployeeName.setText(employeeName);
			etEmployeeMobile.setText(employeeMobile);
		} else {
			// Outside certify mode the back bar is hidden and tvJump stays visible, but its click
			// reaches only the default branch.
			llBack.setVisibility(View.GONE);
			
		}
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	/**
	 * Checks the name, then an empty mobile, then the mobile's format through
	 * CommonUtils.phoneNumMatcher, with one toast for the first failure. The trimmed values stay
	 * in the fields the request and callbacks use.
	 */
	private boolean isFinish() {
		employeeMobile = etEmployeeMobile.getText().toString().trim();
		employeeName = etEmployeeName.getText().toString().trim();
		if (employeeName == null || "".equals(employeeName)){
			Toast.makeText(this, R.string.toast_name, Toast.LENGTH_SHORT).show();
		}else if (employeeMobile == null || "".equals(employeeMobile)){
			Toast.makeText(this, R.string.toast_mobile_null, Toast.LENGTH_SHORT).show();
		}else if (!CommonUtils.phoneNumMatcher(employeeMobile)){
			Toast.makeText(this, R.string.toast_mobile, Toast.LENGTH_SHORT).show();
		}else {
			return true;
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.btnFinish:
			if (isFinish()) {
				// Only certify mode sends anything; outside it, valid input does nothing on this
				// click.
				if (certify) {
					//认证信息上传
					uid = bd.getLong("uid");
					createProgress("正在认证", getResources().getString(R.string.please_waiting));
					CertifyVo cVo = new CertifyVo(uid, farmerName, farmerMobile, farmProvince, farmCity,
												farmCounty,farmTownship, farmAddress,employeeName,employeeMobile,
												Constants.URL_SERVER + Constants.URL_CERTIFY);
					cVo.request(getApplication(), "certify", this);
					
					
				} 
			}
			break;

		default:
			break;
		}
	}
	
	
	/*** 认证回调函数 */
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "certify")
	public void certifyBack(JSONObject responseObj) {
		dissmissProgress();
		if(responseObj == null){
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();

		} else {
			try{
				String result = responseObj.getString("result");
				if ("0".equals(result)){
					Toast.makeText(this, "认证成功", Toast.LENGTH_SHORT).show();
					
					UserDao uDao = CFApplication.daoSession.getUserDao();
					
					//Update local value
					User u = uDao.queryBuilder().where(
							UserDao.Properties.Uid.eq(uid)).build().unique();
					u.setFarmerName(farmerName);
					u.setFarmerMobile(farmerMobile);
					u.setBisName(employeeName);
					u.setBisPhone(employeeMobile);
					u.setCertified(0);
					uDao.insertOrReplace(u);
					
					CommonUtils.saveCertifyInfo(this, farmProvince, farmCity, farmCounty, farmTownship, farmAddress, farmerName, 
							farmerMobile, employeeName, employeeMobile);
					// Tells the caller that certification succeeded before closing.
					setResult(RESULT_OK);
					finish();
				} else {
					// optString gives "" when "desc" is missing.
					Toast.makeText(this, responseObj.optString("desc"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This class sends no request with the "register" tag itself; it only handles such replies.
	 */
	@Response(thread = ResponseInvokThread.UI_THREAD ,value = "register")
	public void registerBack(JSONObject responseObj){
		dissmissProgress();
		if(responseObj!=null){
			Toast.makeText(this, "注册成功",Toast.LENGTH_SHORT).show();
			try {
				String result = responseObj.getString("result");
				if("0".equals(result)){
					JSONObject data = responseObj.getJSONObject("data");
					UserDao uDao = CFApplication.daoSession.getUserDao();
					User u = new User();
					// A new User is filled from the "data" object and inserted before the id is
					// parsed.
					EntityUtil.userJsonToEntity(data, u);
					uDao.insert(u);

					//Persistent user
					Config.getInstance(getApplication()).setUserID(Long.valueOf(data.getString("id")));
		
					CommonUtils.saveCertifyInfo(this, farmProvince, farmCity, farmCounty, farmTownship, farmAddress, farmerName, 
							farmerMobile, employeeName, employeeMobile);
					
					// Opens the main tabs without finishing this activity.
					Intent intent=new Intent(SalerMobileActivity.this,MainTabActivity.class);
					startActivity(intent);
					
				} else {
					Toast.makeText(this, responseObj.getString("desc"), Toast.LENGTH_SHORT).show();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	class MyTextWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String mobile=etEmployeeMobile.getText().toString().trim();
			String name=etEmployeeName.getText().toString().trim();
			// For example, mobile filled and name empty shows nomalbt and hides btnFinish.
			if(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(name)){
				btnFinish.setVisibility(View.VISIBLE);
				nomalbt.setVisibility(View.GONE);
			}else{
				btnFinish.setVisibility(View.GONE);
				nomalbt.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
	}
}
