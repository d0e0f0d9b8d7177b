/*
 * Shows the user's certification status and sends them on to certify when needed. On each resume,
 * requestResult checks the locally stored User record and leaves for MycertifiedActivity if it is
 * marked certified. Otherwise it asks the server, and the reply is routed by the key
 * "judgeCertifyResult" to certifyResultBack on the UI thread. That callback records
 * certifiedResult and sets isGetResult, which the certify button reads later. A tap made before
 * any reply sets isClick, so the callback itself opens AddressActivity with the uid, certify and
 * isFarmer extras.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;
import com.talnodex.cloudfarmer.custom.model.GetLoginUserVo;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.utils.CommonUtils;

import de.greenrobot.dao.query.QueryBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class MycertifyActivity extends BaseActivity {

	private LinearLayout llBack;
	private Button certity_bt, photo;

	private int certified;

	private String farmProvince, farmCity, farmCounty, farmAddress,
			farmerName, farmerMobile, bisName, bisPhone, farmTownship;
	private View reCertity;

	private boolean isFarmer;

	private Intent it;

	/**
	 * Server status read from data.certified; the code acts on -1 (failed), 0 (submitted) and 1
	 * (passed).
	 */
	private int certifiedResult;
	/**
	 * Set once a non-null reply arrives and cleared on a parse error; the button either acts on
	 * certifiedResult or asks for it again.
	 */
	private boolean isGetResult = false;
	private boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_authentication);
		initTopBar();
		init();
		isFarmer = isStoredAsFarmer();
		setOnclick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from AddressActivity refreshes the status.
		requestResult();
	}

	/*
	 * 进入界面发送请求
	 */
	private void requestResult() {
		UserDao dao = CFApplication.daoSession.getUserDao();
		User user = dao.queryBuilder()
				.where(UserDao.Properties.Uid.eq(CFApplication.config.getUserID())).build().unique();

		// A locally stored certified value of 1 skips the network request entirely.
		if (user.getCertified() == 1) {
			Toast.makeText(this, "已经认证通过", Toast.LENGTH_SHORT).show();
			it = new Intent(this, MycertifiedActivity.class);
			startActivity(it);
			finish();
		} else {
			createProgress("检测认证结果", getResources().getString(R.string.please_waiting));
			GetLoginUserVo getVo = new GetLoginUserVo(CFApplication.config.getUserID(), "certified",
					Constants.URL_SERVER + Constants.URL_GET_CERTIFY_RESULT);
			// The key "judgeCertifyResult" must match the @Response value on certifyResultBack, or the
			// reply is never delivered.
			getVo.request(getApplication(), "judgeCertifyResult", this);
		}
	}

	private boolean isStoredAsFarmer() {
		boolean farmer = false;
		UserDao userDao = CFApplication.daoSession.getUserDao();
		QueryBuilder<User> qb= userDao.queryBuilder();

		User user = qb.where(UserDao.Properties.Uid.eq(CFApplication.config.getUserID())).build().unique();

		// The stored flag is inverted: 0 means farmer, so the method returns true only when
		// getIsFarmer() is 0.
		if (user.getIsFarmer() == 0)
			farmer = true;
		
		user.getUsername();
		Log.d("MycertifyActivity", farmer + "");
		return farmer;
	}

	public void initTopBar() {
		llBack = (LinearLayout) this.findViewById(R.id.llBack);
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.identify);
	}

	public void init() {
		certity_bt =(Button) findViewById(R.id.certity_bt);
		photo = (Button) this.findViewById(R.id.photo);
		reCertity = findViewById(R.id.reCertity);

		reCertity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFarmer) {
					it = new Intent(MycertifyActivity.this,
							AddressActivity.class);
				}
				Bundle bd = new Bundle();
				bd.putLong("uid", CFApplication.config.getUserID());
				bd.putBoolean("certify", true);
				// Passes the role back in the same 0/1 encoding the User record uses, so a farmer
				// gets 0.
				bd.putInt("isFarmer", isFarmer ? 0 : 1);
				it.putExtras(bd);
				startActivity(it);
			}
		});
	}

	public void setOnclick() {
		this.certity_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until a result has arrived, a tap fetches the status instead of acting on it.
				if (isGetResult) {
					// Same test as in certifyResultBack: the user either failed (-1) or submitted
					// (0) without complete locally saved certify info.
					if (certifiedResult == -1
							|| (certifiedResult == 0 && !CommonUtils.isFinishCertifyInfo(
									MycertifyActivity.this, isFarmer))) {
						if (isFarmer) {
							it = new Intent(MycertifyActivity.this,
									AddressActivity.class);
						}
						Bundle bd = new Bundle();
						bd.putLong("uid", CFApplication.config.getUserID());
						bd.putBoolean("certify", true);
						bd.putInt("isFarmer",
								isFarmer ? 0 : 1);
						it.putExtras(bd);
						startActivity(it);
					}
				} else {
					// Remembers the tap so that certifyResultBack opens the certification screen once
					// the result arrives.
					isClick = true;
					// A duplicate tap before the reply sends a second request and shows another
					// progress dialog.
					requestResult();
				}

			}
		});

		this.llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	/**
	 * The value must match the key passed to request in requestResult.
	 */
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "judgeCertifyResult")
	public void certifyResultBack(JSONObject json) {
		dissmissProgress();
		// A null reply is treated as a network failure and leaves isGetResult unchanged, so the
		// next tap retries.
		if (json == null) {
			Toast.makeText(this, "请检查网络后重试", Toast.LENGTH_SHORT).show();
		} else {
			isGetResult = true;
			try {
				String result = json.getString("result");
				// A result other than "0" leaves isGetResult true but changes nothing else, so the
				// button then acts on the previous certifiedResult.
				if ("0".equals(result)) {
					JSONObject data = json.getJSONObject("data");
					certifiedResult = data.getInt("certified");
					// Only the current role's fields are read, so the other role's fields keep
					// their earlier values (null on a first reply) when passed to saveCertifyInfo;
					// for a farmer, farmerName and farmerMobile are among them.
					if (certifiedResult == 0) {
						if (isFarmer) {
							farmProvince = data.getString("farmProvince");
							farmCity = data.getString("farmCity");
							farmCounty = data.getString("farmCounty");
							farmAddress = data.getString("farmAddress");
							farmTownship = data.getString("farmTownship");
						} else {
							farmerName = data.getString("farmerName");
							farmerMobile = data.getString("farmerMobile");
						}
						bisName = data.getString("bisName");
						bisPhone = data.getString("bisPhone");
						CommonUtils.saveCertifyInfo(this, farmProvince,
								farmCity, farmCounty, farmTownship,
								farmAddress, farmerName, farmerMobile, bisName,
								bisPhone);
					}
					if (certifiedResult == -1
							|| (certifiedResult == 0 && !CommonUtils.isFinishCertifyInfo(
									this, isFarmer))) {
						if (certifiedResult == -1)
							certity_bt.setText("认证失败，重新认证");
						else
							certity_bt.setText("马上认证");

						// Inside this branch certifiedResult is already -1 or 0, so only isClick
						// decides. Clearing it stops a later reply from opening the screen again.
						if ((certifiedResult == -1 || certifiedResult == 0)
								&& isClick) {
							isClick = false;
							if (isFarmer) {
								it = new Intent(this, AddressActivity.class);
							}
							Bundle bd = new Bundle();
							bd.putLong("uid", CFApplication.config.getUserID());
							bd.putBoolean("certify", true);
							bd.putInt("isFarmer",
									isFarmer ? 0 : 1);
							it.putExtras(bd);
							startActivity(it);
						}
					} else if (certifiedResult == 1) {
						Toast.makeText(this, "已经认证通过", Toast.LENGTH_SHORT).show();
						UserDao dao = CFApplication.daoSession.getUserDao();
						User user = dao.queryBuilder().where(UserDao.Properties.Uid.eq(CFApplication.config.getUserID())).build().unique();
						// Persisting the passed status lets requestResult take its local shortcut
						// on later visits.
						user.setCertified(certifiedResult);
						dao.insertOrReplace(user);
						reCertity.setVisibility(View.VISIBLE);
						it = new Intent(this, MycertifiedActivity.class);
						startActivity(it);
						finish();
					} else if (certifiedResult == 0) {
						certity_bt.setText("恭喜您，已经完成认证");
						photo.setBackgroundResource(R.drawable.rz);
						reCertity.setVisibility(View.VISIBLE);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Clearing the flag makes the next button tap request the result again.
				isGetResult = false;
			}
		}
	}
}
