/*
 * Runs a login by SMS code. The user enters a mobile number and taps the resend button to request
 * a code. Once the code field holds four characters, the code is sent for verification. Server
 * replies come back through the @Response methods, each matched to a request by the tag string
 * passed when the request was made. The calls chain from verify to login, then to the gold rule
 * and identity requests, then to a table download. A verified number with no uid goes to
 * SMSRegisterActivity instead. After a successful download the user rows are stored, a login
 * broadcast is sent and the screen closes.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.custom.model.DownloadTableVO;
import com.talnodex.cloudfarmer.custom.model.LoginVo;
import com.talnodex.cloudfarmer.custom.model.SMSVerifyVo;
import com.talnodex.cloudfarmer.custom.model.SMSVo;
import com.talnodex.cloudfarmer.custom.request.GetGoldRule;
import com.talnodex.cloudfarmer.custom.request.GetUserIdentity;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.network.withlogin.impl.RequestDecorator;
import com.talnodex.cloudfarmer.utils.DeviceUtils;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 短信验证登陆
 */
public class LoginSMSActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout llBack;// 返回
	private TextView tvTitle;// 标题
	private EditText etMobile;// 电话号
	private EditText etVerify;// 验证码
	private Button btnReTime;// 重新获取按钮
	private SMS_Receiver smsReceiver;// 短信广播接收机
	/**
	 * Stays false until SMSBack sees result "0". While it is false, verify() does nothing, so
	 * entering four characters before a code was sent starts no request.
	 */
	private boolean send;// 控制发送验证码的标记
	/**
	 * A new timer is made on each resend tap. onDestroy cancels the latest one so its callbacks
	 * stop writing to the button once the screen is gone.
	 */
	private CountDownTimer countDownTimer;// 重新获取倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_sms);
		// clearDESRSA runs off the UI thread and nothing waits for it, so setting up the views
		// goes ahead at once.
		new Thread() {
			@Override
			public void run() {
				RequestDecorator.getInstance(getApplication()).clearDESRSA();
			}
		}.start();

		initViews();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.login);

		etMobile = (EditText) findViewById(R.id.etMobile);
		etVerify = (EditText) findViewById(R.id.etVerify);
		btnReTime = (Button) findViewById(R.id.btnReTime);
		btnReTime.setOnClickListener(this);

		smsReceiver = new SMS_Receiver();
		IntentFilter filters = new IntentFilter();
		// Incoming SMS broadcasts let the code be filled in automatically. The receiver is
		// unregistered in onDestroy.
		filters.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, filters);

		etVerify.addTextChangedListener(new TextWatcher() {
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
				// Fires whenever the text becomes exactly four characters long. That happens on
				// typing the fourth character, on deleting back down from five, or when the
				// receiver sets the code. Typing a fifth character does not start verification
				// again.
				if (s.length() == 4) {
					verify();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			onBackPressed();
			break;
		case R.id.btnReTime:
			setTimerTask();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验验证码
	 */
	private void verify() {
		if (send) {
			final String mobile = etMobile.getText().toString().trim();
			final String verifyCode = etVerify.getText().toString().trim();

			// Both values are trimmed first, so input made only of spaces counts as empty below.
			if (isFinishInput(mobile, verifyCode)) {

				createProgress("验证码校验", getResources().getString(R.string.please_waiting));

				SMSVerifyVo sVo = new SMSVerifyVo(mobile, verifyCode,
						Constants.URL_SERVER + Constants.URL_SMS_VERIFY);
				// The "sms_verify" tag sends the reply to VerifyBack. The progress dialog stays
				// open until a later callback closes it.
				sVo.request(getApplication(), "sms_verify", this);
			}
		}
	}

	/**
	 * 是否完整输入信息
	 * 
	 * @param mobile
	 *            手机号
	 * @param verifyCode
	 *            校验码
	 * @return 信息是否完整
	 */
	private boolean isFinishInput(final String mobile, final String verifyCode) {
		boolean result = false;
		if ("".equals(verifyCode) || "".equals(mobile)) {
			Toast.makeText(this, R.string.toast_verify, Toast.LENGTH_SHORT)
					.show();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Tells the caller the login was cancelled before the screen closes.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * 设置定时器
	 */
	private void setTimerTask() {
		String mobile = etMobile.getText().toString().trim();
		// Only the length is checked. "1380013800" (10 characters) is rejected, while any 11 or
		// more characters pass, digits or not.
		if (mobile.length() < 11) {// 校验电话号码
			Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			// 60秒倒计时，每秒减少1秒，按钮上展示
			countDownTimer = new CountDownTimer(60 * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division truncates, so with 45,300 ms left the button shows 重发(45s).
					btnReTime.setText("重发("
							+ (millisUntilFinished / 1000) + "s)");
				}

				@Override
				public void onFinish() {
					btnReTime.setText("重新获取");
					btnReTime.setEnabled(true);
				}
			};
			// The button stays disabled until onFinish, so no second code can be requested within
			// the 60 seconds, whatever the server replies.
			btnReTime.setEnabled(false);
			countDownTimer.start();
			getSMSVerify();
		}
	}

	/**
	 * 短信获取校验码
	 */
	private void getSMSVerify() {
		createProgress("发送验证码", getResources().getString(R.string.please_waiting));
		
		String mobile = etMobile.getText().toString().trim();
		// The reply comes back under the tag "sms" to SMSBack.
		SMSVo smsVo = new SMSVo(0, mobile, getString(R.string.app_name),
				Constants.URL_SERVER + Constants.URL_SMS);
		smsVo.request(getApplication(), "sms", this);
	}

	/**
	 * 获取验证码结果回调
	 * 
	 * @param json
	 */
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "sms")
	public void SMSBack(JSONObject json) {
		// Every branch ends the sending step, so the dialog is closed first.
		dissmissProgress();
		if (json == null) {
			Toast.makeText(this, "请检查网络后重试", Toast.LENGTH_SHORT).show();
		} else {
			try {
				String result = json.getString("result");
				// result is read as a string and compared with "0". Any other value shows the
				// server's desc text.
				if ("0".equals(result)) {
					send = true;
					Toast.makeText(this, "发送短信验证码成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, json.getString("desc"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 校验验证码回调
	 * 
	 * @param json
	 */
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "sms_verify")
	public void VerifyBack(JSONObject json) {

		if (json == null) {
			Toast.makeText(this, "请检查网络后重试", Toast.LENGTH_SHORT).show();
			dissmissProgress();
		} else {
			try {
				String result = json.getString("result");
				if ("0".equals(result)) {
					// 如果有uid，证明已经有账户了，进行直接登陆，否则去注册
					long uid = json.optLong("uid", -1);
					if (uid != -1) {
						// Logs in with an empty first argument, the untrimmed mobile and the
						// device id. The progress dialog stays open through the chained requests.
						LoginVo lVo = new LoginVo("",
								etMobile.getText().toString(),
								DeviceUtils.getDeviceId(this),
								Constants.URL_SERVER + Constants.URL_LOGIN);
						lVo.request(getApplication(), "login", this);
					} else {
						Intent intent = new Intent(this,
								SMSRegisterActivity.class);
						String mobile = etMobile.getText().toString().trim();
						// FORWARD_RESULT makes the registration screen's result go to this
						// activity's caller, since this one finishes right away.
						intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						intent.putExtra("mobile", mobile);
						startActivity(intent);
						finish();
					}
				} else {// 显示服务器提示信息
					Toast.makeText(this, json.getString("desc"),
							Toast.LENGTH_SHORT).show();
					// Clearing the field lets the next four-character entry trigger verify again.
					etVerify.setText(null);
					dissmissProgress();
				}
			} catch (Exception e) {
				e.printStackTrace();
				dissmissProgress();
			}
		}
	}

	/**
	 * 登陆回调
	 * 
	 * @param json
	 */
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "login")
	public void LoginBack(JSONObject json) {
		if (json == null) {
			dissmissProgress();
			Toast.makeText(this, "请检查网络后重试", Toast.LENGTH_SHORT).show();
		} else {
			try {
				String result = json.getString("result");
				if ("0".equals(result)) {
					JSONObject data = json.getJSONObject("data");
					// The user id comes from the login reply's data.id, not from the uid in the
					// verify reply.
					long uid = data.getLong("id");
					// 获取源宝兑换规则
					GetGoldRule getGoldRule = new GetGoldRule(uid, 0L);
					// The goldrule and getIdentity requests go out together, so their replies may
					// arrive in either order. Only the goldrule path leads on to the download.
					getGoldRule.request(getApplication(), "goldrule", this);
					// 存储是否需要提交设备号
					SharedPrefUtils.putBoolean("key_up_deviceid", true);
					// 保存用户id
					CFApplication.config.setUserID(uid);
					
					//获取用户身份
					GetUserIdentity getUserIdentity = new GetUserIdentity(
							CFApplication.config.getUserID());
					getUserIdentity.request(getApplication(), "getIdentity",
							this);
					// 保存farmId
					long farmId = data.getLong("farm_id");
					CFApplication.config.setFarmId(farmId);
					// 是否已经同步账户信息
					CFApplication.config.setSyned(false);
				} else {
					Toast.makeText(this, json.getString("desc"),
							Toast.LENGTH_SHORT).show();
					dissmissProgress();
				}
			} catch (NumberFormatException e) {
				dissmissProgress();
				e.printStackTrace();
			} catch (Exception e) {
				dissmissProgress();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 拉取用户身份信息
	 * 
	 * @param json
	 */
	@Response("getIdentity")
	public void resGetIdentity(JSONObject json) {
		// Failures here are only logged. Nothing in the login chain waits for this reply or closes
		// the dialog here.
		if (json != null) {
			try {
				int data = json.getInt("data");
				CFApplication.config.setUserType(data);
				JSONArray dataList = json.getJSONArray("dataList");
				for (int i = 0; i < dataList.length(); i++) {
					// Any entry equal to 3 sets the salesman flag. For example, [1, 3] sets it,
					// while [1, 2] leaves it as it was, since it is never reset to false here.
					if (dataList.getInt(i) == 3) {
						CFApplication.config.setIsSalesMan(true);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取源宝兑换规则回调
	 * 
	 * @param json
	 */
	@Response("goldrule")
	public void getRule(JSONObject json) {
		if (json == null) {
			Toast.makeText(this, "请检查网络后重试", Toast.LENGTH_SHORT).show();
			dissmissProgress();
		} else {
			try {
				// The download is started only after this call succeeds. If it throws, the dialog
				// is closed and login stops here.
				CoinService.transJSON(json, true);
				// 登陆后直接去获取用户信息
				DownloadTableVO tableVO = new DownloadTableVO(
						CFApplication.config.getUserID());
				// Both tables are requested because downTableBack reads both the "user" and
				// "userInfo" keys from data.
				tableVO.addTable("user");
				tableVO.addTable("userInfo");
				tableVO.request(getApplication(), "downtable", this);
			} catch (Exception e) {
				dissmissProgress();
				e.printStackTrace();
			}
		}

	}

	/**
	 * 下载用户信息回执回调
	 */
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "downtable")
	public void downTableBack(JSONObject json) {
		// Closes the dialog that has stayed open since verification, whatever the outcome.
		dissmissProgress();
		if (json != null) {
			try {
				int result = json.getInt("result");
				if (result == 0) {
					// 操作用户信息表"user"
					JSONObject data = json.getJSONObject("data");
					JSONObject user = data.getJSONObject("user");
					User userEntity = new User();
					EntityUtil.userJsonToEntity(user, userEntity);
					// 操作用户信息表"userInfo"
					JSONObject userInfo = data.getJSONObject("userInfo");
					UserInfo userInfoEntity = new UserInfo();
					EntityUtil.userInfoJsonToEntity(userInfo, userInfoEntity);

					UserDao userDao = CFApplication.daoSession.getUserDao();
					// insertOrReplace overwrites a row that has the same key, so logging in again
					// replaces the stored user rather than adding a duplicate.
					userDao.insertOrReplace(userEntity);

					UserInfoDao userInfoDao = CFApplication.daoSession
							.getUserInfoDao();
					userInfoDao.insertOrReplace(userInfoEntity);

					// 登陆广播
					Intent intent = new Intent();
					// Other components listening for this action learn that login has finished.
					intent.setAction("com.talnodex.cloudfarmer.login.success");
					sendBroadcast(intent);

					finish();
				} else {
					Toast.makeText(this, json.getString("desc"),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 短信接收广播
	 */
	public class SMS_Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {
				if (intent.getExtras() != null) {// 判断是否有消息内容
					try {
						Object[] pdus = (Object[]) intent.getExtras().get(
								"pdus");// 从短信消息中获取短息内容传给pdu
						SmsMessage[] message = new SmsMessage[pdus.length];
						StringBuilder bodyText = new StringBuilder();
						for (int i = 0; i < pdus.length; i++) {
							message[i] = SmsMessage
									.createFromPdu((byte[]) pdus[i]);// 从pud中获取短信信息
							// 获得短信的内容
							String messageBody = message[i].getMessageBody();
							// Only message bodies that contain one of the three marker strings are
							// parsed. Others are skipped.
							if (messageBody.contains("示例公司")
									|| messageBody.contains("样例品牌")
									|| messageBody.contains(getString(R.string.app_name))) {
								// 截取4位数的验证码
								int i1 = messageBody.indexOf(':');
								String substring = messageBody.substring(i1 + 1,
										i1 + 5);
								etVerify.setText(substring);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
	}

	@Override
	public void finish() {
		// Hides the soft keyboard using the button's window token before the window goes away.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(btnReTime.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		super.finish();
		// Replaces the default exit animation with the float-in / slide-out-top pair.
		overridePendingTransition(R.anim.float_in, R.anim.slide_out_top);
	}
}
