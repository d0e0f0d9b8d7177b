/*
 * Shows the launch screen, starts background work and, after a fixed delay, hands over to the next
 * screen. onCreate picks the background, reads the first-run flag and clears the WebView cache
 * when the app version rises. It then calls refreshData, which fires network requests, each
 * labelled with a tag. Each reply comes back through the @Response method carrying the same tag,
 * which writes the result into config, shared preferences or the local database. refreshData ends
 * with goHome, which waits two seconds on a background thread, then opens either the intro screen
 * or the main tabs and finishes this activity; the jump never waits for any reply.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.LocationAddress;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.custom.model.DownloadTableVO;
import com.talnodex.cloudfarmer.custom.model.LoginVo;
import com.talnodex.cloudfarmer.custom.request.GetGoldRule;
import com.talnodex.cloudfarmer.custom.request.GetUserIdentity;
import com.talnodex.cloudfarmer.custom.request.GetUserSowPigCount;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.MatingPigService;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;
import com.talnodex.cloudfarmer.service.BackgroundService;
import com.talnodex.cloudfarmer.service.JPushRegisteUserTagsService;
import com.talnodex.cloudfarmer.service.NetworkStateService;
import com.talnodex.cloudfarmer.utils.DeviceUtils;
import com.talnodex.cloudfarmer.utils.FileUtils;
import com.talnodex.cloudfarmer.utils.LogUtil;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.utils.WebViewUtil;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends InstrumentedActivity {
	private static final String TAG = "SplashActivity";
	/**
	 * Read from preferences in onCreate, defaulting to true, and used later by jumpActivity to
	 * choose the next screen.
	 */
	private boolean isFirstEnter = true;
	private AsyncTask<Void, Void, Void> asyncTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated first so its background can be set before setContentView attaches it.
		LinearLayout background = (LinearLayout) View.inflate(this, R.layout.activity_splash, null);
		Bitmap bitmap = FileUtils.getSplashImage();
		// FileUtils may return no image; then the layout's own background stays and only an error
		// is logged.
		if (bitmap != null) {
			background.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			LogUtil.e(TAG, "节日图片不存在");
		}

		// 节日图片显示时间
		Calendar c = Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		// Calendar months are zero-based, so the month argument 1 means the second month. Inside
		// this fixed window the bundled launch drawable replaces whatever background was set
		// above.
		start.set(2016, 1, 1, 0, 0, 0);// 月份从0开始计数
		end.set(2016, 1, 15, 23, 59, 59);
		// 显示节日图片
		if (c.after(start) && c.before(end)) {
			background.setBackgroundResource(R.drawable.launch);
		}
		// 请求定位地址
		LocationAddress.getInstance(getApplication()).requestNetworkLocationAddress();
		setContentView(background);
		// 是否第一次安装
		isFirstEnter = SharedPrefUtils.getBoolean("isFirstEnter", true);

		if (isFirstEnter) {
			SharedPrefUtils.getBoolean("isFirstUpgradeReminder", true);

			// 初始化报价选择框
			CFApplication.initPriceSpce();

		}

		// 判断版本，如果有修改删除缓存
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
			// The default of -1 is below any real versionCode, so a fresh install also clears the
			// cache. For example, stored 12 and installed 13 clears the cache and saves 13; stored
			// 13 and installed 13 does nothing.
			int last_version = SharedPrefUtils.getInt("last_version", -1);
			if (info.versionCode > last_version) {
				WebViewUtil.clearWebViewCache(this);
				SharedPrefUtils.putInt("last_version", info.versionCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		refreshData();

		BackgroundService.startService(this);

		// The listener service is started only when the running-service check by class name
		// reports it is not already running.
		if (!CFApplication.isNetworkServiceRunning(this, "com.talnodex.cloudfarmer.service.NetworkStateService")) {
			Intent intent = new Intent(this, NetworkStateService.class);
			startService(intent);// 开启后台网络状态监听服务
		}
		
		//更新用户标签
		Intent i = new Intent(this,JPushRegisteUserTagsService.class);
		startService(i);

	}

	private void refreshData() {
		User user = null;

		long uid = CFApplication.config.getUserID();
		user = CFApplication.daoSession.getUserDao().queryBuilder().where(UserDao.Properties.Uid.eq(uid))
				.unique();

		long lastSynTime = System.currentTimeMillis();

		RequestVO remind = new RequestVO() {

			@Override
			public JSONObject toJsonObject() {
				return new JSONObject();
			}
		};
		remind.setUrl(Constants.URL_SERVER + Constants.URL_GET_TOOLREMIND);
		remind.request(this.getApplication(), "getPigRemind", this);

		// 用户已经登录
		if (user != null && uid != 0) {
			// 上传设备ID
			LoginVo vo = new LoginVo("", user.getMobile(), DeviceUtils.getDeviceId(this), Constants.URL_SERVER
					+ Constants.URL_LOGIN);
			vo.setNeedJumpLogin(false);
			vo.request(this.getApplication(), "login", this);

			NetworkSynUtil.syn(new NetworkSynUtil.OnSynedListener() {

				@Override
				public void onSyned(boolean synSucess) {

				}
			});

			GetGoldRule getGoldRule = new GetGoldRule(uid, 0);
			getGoldRule.request(this.getApplication(), "goldrule", this);

			// 下载用户表
			DownloadTableVO downVO = new DownloadTableVO(CFApplication.config.getUserID());
			downVO.addTable("user");
			downVO.addTable("userInfo");
			downVO.request(this.getApplication(), "downtable", this);

			GetUserIdentity identity = new GetUserIdentity(CFApplication.config.getUserID());
			identity.request(this.getApplication(), "getIdentity", this);

			// 获取用户母猪信息
			GetUserSowPigCount getCount = new GetUserSowPigCount(CFApplication.config.getUserID());
			getCount.request(this.getApplication(), "getSowPigCount", this);

		} else {
			// 同步数据
			if (!CFApplication.config.isSyned()) {
				SplashActivity.this
						.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								boolean isNetworkAvailible = NetworkSynUtil.syn(null);
								if (!isNetworkAvailible) {

								}
							}
						});
			}
		}
		// Both paths pass true, and the flag reaches the next activity as the networkAvailible
		// extra.
		goHome(true);
	}

	@Response("getIdentity")
	public void resGetIdentity(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				int role = jsonObject.getInt("data");
				CFApplication.config.setUserType(role);
				JSONArray rolelist = jsonObject.getJSONArray("dataList");
				for (int i = 0; i < rolelist.length(); i++) {
					int currRole = rolelist.getInt(i);
					if (currRole == 3) {
						CFApplication.config.setIsSalesMan(true);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return;
	}

	@Response("getSowPigCount")
	public void getSowPigCount(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				String result = jsonObject.getString("result");
				if ("0".equals(result)) {
					int count = jsonObject.getInt("data");
					SharedPrefUtils.putInt("KEY_SHUZHU_SOW_PIG_COUNT_" + CFApplication.config.getUserID(), count);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return;
	}

	@Response("getPigRemind")
	public void resPigRemind(JSONObject jsonObject) {
		if (jsonObject != null) {
			MatingPigService.setJSONFromNet(jsonObject);
		}
	}

	@Response(thread = ResponseInvokThread.UI_THREAD, value = "login")
	public void LoginBack(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				String result = jsonObject.getString("result");
				if ("0".equals(result)) {
					SharedPrefUtils.putBoolean("key_up_deviceid", true);
				}
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Response(thread = ResponseInvokThread.HTTP_THREAD, value = "downtable")
	public void downTableBack(JSONObject jsonObject) {

		if (jsonObject != null) {
			try {
				int result = jsonObject.getInt("result");
				if (result != 0) {
					final String desc = jsonObject.getString("desc");
					runOnUiThread(new Runnable() { public void run() { Toast.makeText(SplashActivity.this, desc, Toast.LENGTH_LONG).show(); } });
				} else {
					JSONObject data = jsonObject.getJSONObject("data");

					JSONObject userJson = data.getJSONObject("user");
					User user = new User();
					EntityUtil.userJsonToEntity(userJson, user);

					JSONObject userInfoJson = data.getJSONObject("userInfo");
					UserInfo userInfo = new UserInfo();
					EntityUtil.userInfoJsonToEntity(userInfoJson, userInfo);

					UserDao userDao = CFApplication.daoSession.getUserDao();
					userDao.insertOrReplace(user);

					UserInfoDao userInfoDao = CFApplication.daoSession.getUserInfoDao();
					userInfoDao.insertOrReplace(userInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Response("goldrule")
	public void resRule(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				CoinService.transJSON(jsonObject, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The two-second pause runs in doInBackground so the UI thread stays free; onPostExecute is
	 * delivered on the UI thread, where the next activity is started.
	 */
	private void goHome(final boolean networkAvailible) {
		asyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// 页面跳转前停留时间
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				jumpActivity(networkAvailible);
			}
		};
		asyncTask.execute();
	}

	/**
	 * Opens LaunchActivity while the first-run flag read in onCreate is true, otherwise
	 * MainTabActivity. finish() removes the splash so Back from the next screen does not return
	 * here.
	 */
	private void jumpActivity(boolean networkAvailible) {
		Intent intent = new Intent();
		long uid = CFApplication.config.getUserID();
		User user = CFApplication.daoSession.getUserDao().queryBuilder().where(UserDao.Properties.Uid.eq((uid)))
				.unique();
		if (isFirstEnter) {
			intent.setClass(this, LaunchActivity.class);
		} else {
			intent.setClass(this, MainTabActivity.class);
		}
		intent.putExtra("networkAvailible", networkAvailible);
		startActivity(intent);
		finish();
	}

}
