/*
 * Hosts the app's main tab screen and drives the work that runs around it. On create it builds
 * five tabs, three of which open the login screen when touched by a user who is not logged in,
 * then runs a first-time data sync. On each resume, if logged in, it fires several server
 * requests; their replies come back through the @Response methods whose tag strings match the ones
 * passed to request(). The popups are chained: a coupon dialog, checked once per calendar day,
 * leads to the activity dialog when it is closed or absent. The isShowing flag and the cached
 * popCoupon and popAct objects decide whether a reply pops up now or waits for a later resume.
 * While started it also binds a background service that reports updates, and it hides the tab bar
 * when the content area shrinks.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.discover.DiscoverActivity;
import com.talnodex.cloudfarmer.activity.service.ServicesActivity;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.custom.model.CouponVO;
import com.talnodex.cloudfarmer.custom.request.CashActivityVO;
import com.talnodex.cloudfarmer.custom.request.GetCanPayActivity;
import com.talnodex.cloudfarmer.custom.request.GetCoupon;
import com.talnodex.cloudfarmer.custom.request.GetCouponActivity;
import com.talnodex.cloudfarmer.custom.request.GetMyCoupon;
import com.talnodex.cloudfarmer.custom.request.GetPopActivity;
import com.talnodex.cloudfarmer.custom.request.ShowRecommendVO;
import com.talnodex.cloudfarmer.custom.request.UpSignAct;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.UserService;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;
import com.talnodex.cloudfarmer.fragment.InfomationFragment;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.service.conn.BackgroundServiceConnection;
import com.talnodex.cloudfarmer.service.dd.ServiceFarmers;
import com.talnodex.cloudfarmer.utils.MetaDataUtils;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.utils.StatusBarCompat;
import com.talnodex.cloudfarmer.view.SimpleWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页面
 * 
 */
public class MainTabActivity extends TabActivity implements
		ViewTreeObserver.OnGlobalLayoutListener, NetworkSynUtil.OnSynedListener,BackgroundServiceConnection.ServiceCallBack {

	/**
	 * Tag strings that name the tabs in the TabHost. The first tab added (index 0, the info tab)
	 * uses TAG_LOTTERY.
	 */
	public static final String TAG_MARKET = "tag_market";
	public static final String TAG_LOTTERY = "tag_lottery";
	public static final String TAG_MAP = "tag_map";
	public static final String TAG_FIND = "tag_find";
	public static final String TAG_PERSONINFO = "tag_personinfo";
	public static final String TAG_SERVICE = "tag_service";

	/**
	 * Points to the list inside whichever pop dialog was shown most recently; resUpSignAct reads
	 * the signed-up row from it.
	 */
	private ListView list;

	private TabHost tabHost;

	private Context mContext;

	private View rootView;
	private View redPoint;

	private Handler handler = new Handler();

	private AlertDialog updateDialog;
	/**
	 * True only between onStart and onStop of a top-level instance; onUpdate shows its dialog only
	 * while this is set.
	 */
	private boolean running;

	private ProgressDialog progressdialog;
	private BackgroundServiceConnection conn;
	/**
	 * Coupon activity fetched by resCoupon but not yet shown. It is kept until showCouponPop runs,
	 * then cleared so the same coupon is not shown twice.
	 */
	private JSONObject popCoupon;
	/**
	 * Set in onResume and cleared in onPause. Response handlers check it so they don't open
	 * dialogs over a paused screen.
	 */
	private boolean isShowing;
	/**
	 * Activity list fetched by resGetPopAct and waiting to be shown; showPopAct clears it after
	 * displaying it.
	 */
	private JSONArray popAct;

	private long userType;

	private ViewStub viewStub;

	private boolean hasNewCoupons;

	private ArrayList<Object> couponVOs;

	/**
	 * Holds the last coupon dialog so the get_coupon handler can show it again when the claim
	 * fails.
	 */
	private Dialog CouponDialog;
	private View.OnTouchListener needLoginOnTouchListener;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The "tab" extra is a tab index in the order the tabs were added (0 info, 1 map, 2
		// service, 3 discover, 4 my). A missing extra selects index 0.
		int tab = intent.getIntExtra("tab", 0);
		tabHost.setCurrentTab(tab);
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StatusBarCompat.compat(this);
		// The window format is set before super.onCreate, so the window uses a translucent pixel
		// format from the start.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		
		progressdialog = new ProgressDialog(this);
		progressdialog.setCancelable(false);
		progressdialog.setIndeterminate(true);
		progressdialog.setMessage("请稍候");		
		
		mContext = this;
		rootView = findViewById(android.R.id.content);
		// The layout listener is registered on the content view before the layout is set;
		// onGlobalLayout checks tabHost for null because the listener can fire before initTabs has
		// run.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		conn = new BackgroundServiceConnection();
		 setContentView(R.layout.tabhost_activity_main);
		initTabs();
		// Sync has to follow initTabs: its failure dialog and its success path both assume the
		// activity is already set up.
		syn();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 初始化底部导航栏
	 */
	private void initTabs() {
		// Five tabs are added in a fixed order, and that order defines the indexes onNewIntent
		// relies on. The "my" tab uses an inflated layout instead of a bare ImageView so it can
		// carry the red dot for unused coupons.
		tabHost = getTabHost();
		ImageView ivMarket = new ImageView(mContext);
		ivMarket.setImageResource(R.drawable.tabhost_bg_market_selector);
		ivMarket.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ImageView ivLottery = new ImageView(mContext);
		ivLottery.setImageResource(R.drawable.tabhost_bg_money_selector);
		ivLottery.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ImageView ivInfor = new ImageView(mContext);
		ivInfor.setImageResource(R.drawable.tabhost_bg_lottery_selector);
		ivInfor.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ImageView iv_find = new ImageView(mContext);
		iv_find.setImageResource(R.drawable.tabhost_bg_find_selector);
		iv_find.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		View ivPersonInfo = LayoutInflater.from(this).inflate(
				R.layout.layout_person_info, null);
		redPoint = ivPersonInfo.findViewById(R.id.red_point);

		Intent intentInfo = new Intent(this, TabContentActivity.class);
		intentInfo.putExtra("fragment_class", InfomationFragment.class);
		intentInfo.putExtra("title", "行情");
		tabHost.addTab(tabHost.newTabSpec(TAG_LOTTERY).setIndicator(ivMarket)
				.setContent(intentInfo));

		tabHost.addTab(tabHost
				.newTabSpec(TAG_MAP)
				.setIndicator(ivLottery)
				.setContent(new Intent(mContext, MapActivity.class)));
		// Only a user of type 2 keeps the ServiceFarmers service running; for any other type it is
		// stopped each time the tabs are built.
		if(CFApplication.config.getUserType()==2L){
			startService(new Intent(this, ServiceFarmers.class));
		}else{
			stopService(new Intent(this, ServiceFarmers.class));
		}
		
		ImageView iv_service = new ImageView(mContext);
		iv_service.setImageResource(R.drawable.tabhost_bg_service_selector);
		iv_service.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		tabHost.addTab(tabHost.newTabSpec(TAG_SERVICE).setIndicator(iv_service)
				.setContent(new Intent(mContext,ServicesActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAG_FIND).setIndicator(iv_find)
				.setContent(new Intent(mContext,DiscoverActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(TAG_PERSONINFO)
				.setIndicator(ivPersonInfo)
				.setContent(new Intent(mContext, MyActivity.class)));
		// When a user who is not logged in presses down on a guarded tab, the press is consumed so
		// the TabHost never switches, and the login screen opens instead. When the user is logged
		// in it returns false, so the normal tab click goes through.
		needLoginOnTouchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					if(!CFApplication.config.isLogin()){
						MainTabActivity.this.startLogin();
						return true;
					}
				}
				return false;
			}
		};
		ivLottery.setOnTouchListener(needLoginOnTouchListener);
		iv_service.setOnTouchListener(needLoginOnTouchListener);
		ivPersonInfo.setOnTouchListener(needLoginOnTouchListener);
	}
	
	private void syn(){
		// If the data is not synced yet, it shows the blocking progress dialog and starts the
		// sync; onSyned finishes the work later. A false return from NetworkSynUtil.syn means
		// nothing was started, so the dialog is closed at once. Data that is already synced goes
		// straight to initData.
		if(!CFApplication.config.isSyned()){
			progressdialog.show();
			if(!NetworkSynUtil.syn(this)){
				progressdialog.dismiss();
			}
			return;
		}
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a login succeeds, syn runs again so that the sync and the login coin award happen
		// for the newly logged-in user.
		if(requestCode == REQUEST_LOGIN){
			if(CFApplication.config.isLogin()){
				syn();
			}
		}
	}
	
	private void initData(){
		if(CFApplication.config.isLogin()){
			// Awards coins only to a logged-in user; it runs after every successful sync and after
			// each login that returns here.
			CoinService.addCoin(12, this, null);
		}
	};

	public BackgroundServiceConnection getConn() {
		return conn;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		isShowing = true;	
		// The recommend check runs only when the application metadata flag INSTALL_RECOMMEND is
		// true. The four requests below need a user ID, so they run only when the user is logged
		// in.
		if(MetaDataUtils.getApplicationBoolean(getApplicationContext(), "INSTALL_RECOMMEND")){
			showRecommend();
		}
		if(CFApplication.config.isLogin()){
			getCashActivity();
			getCouponPop();
			getPayCoinAct();
			getMyCoupon();
		}
	}
	
	private void getCashActivity() {
		// Sends the ID and time of the last activity stored locally (0 and 0 when none is stored),
		// so the server can tell which activity the client last received.
		CashActivityVO cashActivity = new CashActivityVO(
				CFApplication.config.getUserID(),
				SharedPrefUtils
						.getLong("KEY_POPWINDOW_ACTIVITY_LAST_ID",
								0),
				SharedPrefUtils.getLong(
						"KEY_POPWINDOW_ACTIVITY_LAST_TIME", 0));
		cashActivity.request(getApplication(), "cashActivity", this);
	}
	
	@Response("cashActivity")
	public void cashActivity(JSONObject json){
		if(json !=null){
			try {
				int result = json.getInt("result");
				if(result == 0){
					// A result of 0 with data stores the activity's JSON, ID, time and page path
					// for the next request and for showActivityCash. The overlay opens only when
					// isPop is 1. Any missing field throws and is only logged, which leaves the
					// keys written before it in place.
					if(json.has("data")){
						 JSONObject data = json.getJSONObject("data");
						 SharedPrefUtils.putString("KEY_POPWINDOW_ACTIVITY",data.toString());
						 SharedPrefUtils.putLong(
								 "KEY_POPWINDOW_ACTIVITY_LAST_ID",
								 data.getLong("activityId"));
						 SharedPrefUtils.putLong(
								 "KEY_POPWINDOW_ACTIVITY_LAST_TIME",
								 data.getLong("activityTime"));
						 SharedPrefUtils.putString(
								 "KEY_POPWINDOW_ACTIVITY_LAST_URL",
								 data.getString("wapAddr"));
						 if(data.getInt("isPop") == 1){
							 showActivityCash();
						 }
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 *  显示浮动插屏
	 */
	private void showActivityCash() {
		// A ViewStub can be inflated only once, and after that it is no longer in the hierarchy,
		// so findViewById returns null. The null check lets this method run again and reuse the
		// overlay that is already inflated.
		viewStub = (ViewStub) findViewById(R.id.viewStub);
		if (viewStub != null) {
			viewStub.inflate();
		}
		final View ll_pop = findViewById(R.id.ll_pop);
		SimpleWebView webview = (SimpleWebView) findViewById(R.id.webview);
		// The stored page path is appended to Constants.URL_SERVER, so the stored value is a path
		// relative to the server.
		webview.loadUrl(Constants.URL_SERVER+SharedPrefUtils
				.getString("KEY_POPWINDOW_ACTIVITY_LAST_URL"));
		ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_pop.setVisibility(View.GONE);
			}
		});

		webview.setOnOpenWindowUrl(new SimpleWebView.OnOpenWindowUrl() {
			@Override
			public void onOpenWindowUrl(final String data) {
				// The open-window callback is moved onto the UI thread before it starts an
				// activity and changes the overlay's visibility.
				MainTabActivity.this
						.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									User user = UserService
											.getInstance()
											.getUser(
													CFApplication.config
															.getUserID());
									JSONObject json = new JSONObject(data);
									Intent intent = new Intent(
											MainTabActivity.this,
											WebViewActivity.class);
									String url = json.getString("url");
									PackageManager pm = MainTabActivity.this
											.getPackageManager();
									PackageInfo info = pm
											.getPackageInfo(
													MainTabActivity.this
															.getPackageName(),
													0);
									// Only URLs whose host matches the server get user and app
									// parameters. The separator depends on whether a query already
									// exists: ".../act?a=1" gets "&uid=...", ".../act" gets
									// "?uid=...". URLs for other hosts are passed through
									// unchanged.
									boolean serverUrl = isServerUrl(url);
									if (serverUrl && url.contains("?")) {
										url += "&uid="+ CFApplication.config.getUserID()
												+ "&activityId="
												+ SharedPrefUtils
														.getLong("KEY_POPWINDOW_ACTIVITY_LAST_ID")
												+ "&telphone="
												+ user.getMobile()
												+ "&versionCode="
												+ info.versionCode
												+ "&versionName="
												+ info.versionName;

									} else if (serverUrl) {
										url += "?uid="+ CFApplication.config.getUserID()
												+ "&activityId="
												+ SharedPrefUtils
														.getLong("KEY_POPWINDOW_ACTIVITY_LAST_ID")
												+ "&telphone="
												+ user.getMobile()
												+ "&versionCode="
												+ info.versionCode
												+ "&versionName="
												+ info.versionName;
									}
									intent.putExtra("url", url);
									intent.putExtra("title",
											json.getString("title"));
									MainTabActivity.this
											.startActivity(intent);
									ll_pop.setVisibility(View.GONE);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		});

		webview.setOnNetworkChangeListener(new SimpleWebView.OnNetworkChangeListener() {
			@Override
			public void onNetworkChange(boolean isOk) {
				if (!isOk) {
					Toast.makeText(MainTabActivity.this,
							getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Returning true consumes every touch on the overlay, so taps never reach the tabs beneath
		// it while it is visible.
		ll_pop.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		ll_pop.setVisibility(View.VISIBLE);
	}

	private static boolean isServerUrl(String url) {
		// Compares hosts ignoring case. A URL with no host, such as a bare relative path, gives a
		// null host and returns false.
		String host = Uri.parse(url).getHost();
		String serverHost = Uri.parse(String.valueOf(Constants.URL_SERVER)).getHost();
		return host != null && host.equalsIgnoreCase(serverHost);
	}

	private void getCouponPop() {
		// A coupon fetched earlier while the screen was paused is shown now, with no new query.
		if (popCoupon != null) {
			showCouponPop();// 不查询
			return;
		}
		long lastCouponCheck = SharedPrefUtils.getLong(
				"load_coupon_activity_time", 0);
		Calendar lastTime = Calendar.getInstance();
		lastTime.setTimeInMillis(lastCouponCheck);
		Calendar now = Calendar.getInstance();
		// A query runs when no time has been stored (0) or when the stored day of the month
		// differs from today's. For example, stored on day 14 and now day 15 gives a query; stored
		// on day 15 earlier today skips it. The coupon is checked before activities, and its
		// dialog's dismissal leads on to getPopAct.
		if (lastCouponCheck == 0 || lastTime.get(Calendar.DAY_OF_MONTH) != now
				.get(Calendar.DAY_OF_MONTH))// 每天检测优惠券，优先级大于活动
		{
			// GetCoupon sends getTelephonyDeviceId(). Without a device id the coupon step is skipped and
			// activities are queried directly.
			if (CFApplication.self.getTelephonyDeviceId() == null) {
				getPopAct();
				return;
			}
			GetCouponActivity ca = new GetCouponActivity(
					CFApplication.config.getUserID());
			ca.request(getApplication(), "getCouponActivity", this);
			return;
		}
		getPopAct();
		
	}

	@Response("getCouponActivity")
	public void resCoupon(JSONObject j) {
		// A null reply, an exception, or a result other than 0 falls through to the activity
		// query, so a failed coupon check never stops the activity popup.
		if (j == null) {
			getPopAct();
			return;
		}

		try {
			int result = j.getInt("result");
			if (result == 0) {
				// The daily timestamp is written only on result 0, so a failed check is tried
				// again on the next resume.
				SharedPrefUtils.putLong(
						"load_coupon_activity_time",
						System.currentTimeMillis());
				JSONArray data = j.getJSONArray("data");
				if (data.length() > 0) {
					// Only the first coupon activity in the array is kept. If the screen is paused
					// it stays cached, and getCouponPop shows it on the next resume.
					popCoupon = data.getJSONObject(0);
					if (isShowing) {
						showCouponPop();
					}
				} else {
					if (isShowing) {
						getPopAct();
					}
				}
				return;
			}
			if (isShowing) {
				getPopAct();
			}
		} catch (Exception e) {
			getPopAct();
			e.printStackTrace();
		}

	}

	private void getPayCoinAct() {
		long lastPayActCheck = SharedPrefUtils.getLong(
				"load_USERPAY_ACT_TIME", 0);
		Calendar lastTime = Calendar.getInstance();
		lastTime.setTimeInMillis(lastPayActCheck);
		Calendar now = Calendar.getInstance();
		// Uses the same day-of-month rule as getCouponPop but with its own key. canPay is reset to
		// false before the request, so it stays false until resCanPay confirms it.
		if (lastPayActCheck == 0 || lastTime.get(Calendar.DAY_OF_MONTH) != now
				.get(Calendar.DAY_OF_MONTH))// 每天检测充值金币活动
		{
			CFApplication.config.setCanPay(false);
			GetPopActivity getPopActivity = new GetPopActivity(
					CFApplication.config.getUserID());
			getPopActivity.request(getApplication(), "getCanPay", this);
			return;
		}
	}

	@Response("getCanPay")
	public void resCanPay(JSONObject json) {
		if (json != null) {
			try {
				int result = json.getInt("result");
				// Result 0 enables payment and stores the activity title; result 1 disables it.
				// Either way today's check is recorded. Any other result only shows the server's
				// desc, and since no time is stored, the check runs again on the next resume.
				if (result == 0) {
					CFApplication.config.setCanPay(true);
					JSONObject data = json.getJSONObject("data");
					String title = data.getString("title");
					CFApplication.config.setCanPayActTitle(title);
					SharedPrefUtils.putLong(
							"load_USERPAY_ACT_TIME",
							System.currentTimeMillis());
				} else if (result == 1) {
					CFApplication.config.setCanPay(false);
					SharedPrefUtils.putLong(
							"load_USERPAY_ACT_TIME",
							System.currentTimeMillis());
				} else {
					String desc = json.getString("desc");
					Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Response("getMyCoupon")
	public void getMyCoupon(JSONObject j) {
		// A reply is saved as the offline copy. When the request failed (null), the last saved
		// copy is parsed instead, so the red dot still reflects the last known coupon list. With
		// no saved copy it returns without touching the dot.
		if (j != null) {
			SharedPrefUtils.putString("key_save_coupon", j.toString());
		} else {
			String string = SharedPrefUtils.getString("key_save_coupon");
			if (string != null) {
				try {
					j = new JSONObject(string);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			} else {
				return;
			}
		}
		try {
			int result = j.getInt("result");
			if (result == 0) {
				JSONArray data = j.getJSONArray("data");

				// The list is rebuilt from scratch on every call and exposed through getCouponVOs.
				// The red dot shows when any coupon has state 0; INVISIBLE keeps its space in the
				// tab layout.
				couponVOs = new ArrayList<Object>();
				boolean has = false;
				for (int i = 0; i < data.length(); i++) {
					JSONObject jsonObject = data.getJSONObject(i);
					CouponVO couponVO = new CouponVO();
					couponVO.setId(jsonObject.getLong("id"));
					couponVO.setCompany(jsonObject.getString("company"));
					couponVO.setName(jsonObject.getString("name"));
					couponVO.setCouponNo(jsonObject.getString("coupon_no"));
					couponVO.setState(jsonObject.getInt("state"));
					couponVO.setStartTime(jsonObject.getString("start_time"));
					couponVO.setEndTime(jsonObject.getString("end_time"));
					if (couponVO.getState() == 0) {
						has = true;
					}
					couponVOs.add(couponVO);
				}
				if(has){
					redPoint.setVisibility(View.VISIBLE);
				}else{
					redPoint.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void getMyCoupon() {
		GetMyCoupon getMyCoupon = new GetMyCoupon(
				CFApplication.config.getUserID());
		getMyCoupon.request(getApplication(), "getMyCoupon", this);
	}

	private void showCouponPop() {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setCancelable(false);
		CouponDialog = dialog;
		View inflate = LayoutInflater.from(this)
				.inflate(R.layout.dialog_pop_coupon, null);
		View viewById = inflate.findViewById(R.id.img_close);
		viewById.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The field is copied into a final local before it is cleared at the end of this method,
		// because the claim button reads it later when clicked.
		final JSONObject popCoupon = this.popCoupon;
		list = (ListView) inflate.findViewById(R.id.list_act);
		TextView title = (TextView) inflate.findViewById(R.id.title);
		Button getCoupons = (Button) inflate.findViewById(R.id.btn_get_coupons);
		getCoupons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ArrayList<Long> longs = new ArrayList<Long>();
				JSONArray coupon_batchs;
				try {
					// Sends the IDs of every coupon batch in the activity in a single claim
					// request, then closes the dialog. Closing it also starts the activity query
					// through the dismiss listener set below.
					coupon_batchs = popCoupon.getJSONArray("coupon_batchs");
					for (int i = 0; i < coupon_batchs.length(); i++) {
						JSONObject jsonObject = coupon_batchs.getJSONObject(i);
						long id = jsonObject.getLong("id");
						longs.add(id);
					}

					GetCoupon getCoupon = new GetCoupon(
							CFApplication.config.getUserID(),
							CFApplication.self.getTelephonyDeviceId(), longs);
					getCoupon.request(getApplication(), "get_coupon",
							MainTabActivity.this);
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		try {
			PopCouponAdapter popActAdapter = new PopCouponAdapter(
					popCoupon.getJSONArray("coupon_batchs"));
			title.setText(popCoupon.getString("title"));
			list.setAdapter(popActAdapter);
			// The dialog width is the screen width minus 16 density-independent pixels, for
			// example 1080 px at density 3 gives 1080 - 48 = 1032 px.
			dialog.setContentView(inflate, new ViewGroup.LayoutParams((int) (getResources()
					.getDisplayMetrics().widthPixels
					- 16
					* getResources().getDisplayMetrics().density),
					ViewGroup.LayoutParams.MATCH_PARENT));
			dialog.show();
			// However the coupon dialog is closed, the activity popup comes next. If building the
			// dialog fails, the catch goes to the activity popup directly.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					getPopAct();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			getPopAct();
		}
		this.popCoupon = null;// 弹窗后删除优惠券数据
	}
	
	@Response("get_coupon")
	public void getCoupon(JSONObject j) {
		if (j == null) {
			Toast.makeText(MainTabActivity.this, "领取优惠券失败", Toast.LENGTH_SHORT).show();
			// The coupon dialog was already dismissed when the claim was sent, so show() brings it
			// back and the user can try again.
			CouponDialog.show();
			return;
		}
		
		try {
			int result = j.getInt("result");
			if (result == 0) {
				JSONArray data = j.getJSONArray("data");
				
				// Counts entries with state 0 as claimed. For example, three batches with two at
				// state 0 show "2 claimed", set hasNewCoupons and refresh the coupon list so the
				// red dot updates.
				int secuss = 0;
				for (int i = 0; i < data.length(); i++) {
					JSONObject jsonObject = data.getJSONObject(i);
					int state = jsonObject.getInt("state");
					if (state == 0) {
						secuss++;
					}
				}
				if (secuss > 0) {
					Toast.makeText(MainTabActivity.this, "您领取了"+secuss+"张，请到“我的”-“优惠券”中查看", Toast.LENGTH_SHORT).show();
					hasNewCoupons= true;
					getMyCoupon();
				} else {
					Toast.makeText(MainTabActivity.this, "您手慢了，已经全部领完", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			Toast.makeText(MainTabActivity.this, j.getString("desc"), Toast.LENGTH_SHORT).show();
			CouponDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void getPopAct() {
		// Activities cached while the screen was paused are shown without a new query. Otherwise
		// the query runs at most once per day of the month under its own timestamp key, the same
		// way as the coupon check.
		if (popAct != null) {
			showPopAct();// 不查询
			return;
		}
		long lastActivityCheck = SharedPrefUtils.getLong(
				"load_activity_time", 0);
		Calendar lastTime = Calendar.getInstance();
		lastTime.setTimeInMillis(lastActivityCheck);
		Calendar now = Calendar.getInstance();
		if (lastActivityCheck == 0 || lastTime.get(Calendar.DAY_OF_MONTH) != now
				.get(Calendar.DAY_OF_MONTH))// 每天检测活动
		{
			GetCanPayActivity getCanPayActivity = new GetCanPayActivity(
					CFApplication.config.getUserID());
			getCanPayActivity.request(getApplication(), "getPopAct", this);
			return;
		}
	}

	@Override
	protected void onPause() {
		// isShowing is cleared before super.onPause, so replies arriving after this point cache
		// their data instead of opening dialogs.
		isShowing = false;
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Response("getPopAct")
	public void resGetPopAct(JSONObject json) {
		if (json != null) {
			try {
				int result = json.getInt("result");
				// On result 0 the day's check is recorded even when the array is empty; only a
				// non-empty array is cached and possibly shown.
				if (result == 0) {
					SharedPrefUtils.putLong(
							"load_activity_time",
							System.currentTimeMillis());
					JSONArray data = json.getJSONArray("data");
					if (data.length() > 0) {
						popAct = data;
						if (isShowing) {
							showPopAct();
						}
					}
				} else {
					String desc = json.getString("desc");
					Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Row position of the last sign-up request, used by resUpSignAct to find the row in list.
	 */
	private int positionTemp;

	private void showPopAct() {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setCancelable(false);
		View inflate = LayoutInflater.from(this).inflate(
				R.layout.dialog_pop_acts, null);
		View viewById = inflate.findViewById(R.id.img_close);
		viewById.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Points list at this dialog's list so the sign-up response can update the row that was
		// tapped.
		list = (ListView) inflate.findViewById(R.id.list_act);
		PopActAdapter popActAdapter = new PopActAdapter(popAct);
		list.setAdapter(popActAdapter);
		dialog.setContentView(inflate, new ViewGroup.LayoutParams((int) (getResources()
				.getDisplayMetrics().widthPixels
				- 16
				* getResources().getDisplayMetrics().density),
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
		// Cleared only after the adapter has taken the array, so the dialog keeps its data while
		// the next resume queries again.
		popAct = null;// 弹窗后删除活动数据
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only a top-level instance binds the background service, and it registers for its
		// callbacks; it unbinds in onStop.
		if(!isChild()){
			running = true;
			conn.bind(this);
			conn.setCallBack(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(!isChild()){
			running = false;
			conn.unBind(this);
		}
	}
	
	private static final int REQUEST_LOGIN = 1;
	public void startLogin(){
		Intent intent = new Intent(this, LoginSMSActivity.class);
		startActivityForResult(intent, REQUEST_LOGIN);
		overridePendingTransition(R.anim.slide_in_top, R.anim.float_out);
	}

	@Override
	public void onUpdate(final String filePath, String info,
			boolean isForce) {
		if (running) {
			// The dialog is built on the first call and reused after that; show() is skipped while
			// it is already visible, so repeated callbacks don't stack dialogs. Without isForce
			// there is also a "later" button that calls delayUpdate; otherwise the only choice is
			// to install.
			if (updateDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("升级提示");
				builder.setCancelable(false);
				builder.setMessage(info);
				if (!isForce) {
					builder.setPositiveButton("稍后提醒",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									conn.delayUpdate();
									dialog.dismiss();
								}
							});
				}
				builder.setNegativeButton("马上升级",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens the downloaded APK at filePath with the package-archive
								// MIME type, so the system installer handles it.
								Intent installIntent = new Intent(
										"android.intent.action.VIEW");
								installIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								installIntent
										.setDataAndType(
												Uri.fromFile(new File(filePath)),
												"application/vnd.android.package-archive");
								startActivity(installIntent);
								dialog.dismiss();
							}
						});
				updateDialog = builder.create();
			}
			if (!updateDialog.isShowing()) {
				updateDialog.show();
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		if (tabHost != null) {
			// Subtracts the content view's height from the window root's height. A gap over 100
			// pixels, as when an input method covers part of the screen, hides the tab bar.
			int heightDiff = rootView.getRootView().getHeight()
					- rootView.getHeight();
			if (heightDiff > 100) {
				tabHost.getTabWidget().setVisibility(View.GONE);
			} else {
				// Showing the bar again is posted to the handler so the visibility change runs
				// after the current layout callback returns, not in the middle of it.
				handler.post(new Runnable() {

					@Override
					public void run() {
						tabHost.getTabWidget().setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	/**
	 * Adapts the raw coupon batch JSON to the "my coupons" row layout, with the coupon number and
	 * the stamp hidden.
	 */
	private class PopCouponAdapter extends BaseAdapter {

		private final JSONArray popCoupon;

		public PopCouponAdapter(JSONArray jsonArray) {
			this.popCoupon = jsonArray;
		}

		@Override
		public int getCount() {
			return popCoupon == null ? 0 : popCoupon.length();
		}

		@Override
		public Object getItem(int position) {
			Object object = null;
			try {
				object = popCoupon.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TextView tvCom;
			TextView tvCouNo;
			TextView tvCouName;
			TextView tvCouTime;
			ImageView stamp;
			ImageView iv_bottom;
			// New rows cache their six views in an Object array tag, and recycled rows read them
			// back in the same index order, so the two branches must stay in step.
			if (convertView == null) {
				convertView = LayoutInflater.from(MainTabActivity.this)
						.inflate(R.layout.item_coupon_mine, null);
				((ImageView) convertView.findViewById(R.id.coupon_top))
							.setImageResource(R.drawable.coupon_top_alert);
				convertView.findViewById(R.id.rl_card).setBackgroundColor(getResources().getColor(R.color.activity_background));
				tvCom = (TextView) convertView.findViewById(R.id.tv_company);
				tvCouNo = (TextView) convertView.findViewById(R.id.tv_coupon_no);
				tvCouNo.setVisibility(View.INVISIBLE);
				tvCouName = (TextView) convertView
						.findViewById(R.id.coupon_name);
				tvCouTime = (TextView) convertView
						.findViewById(R.id.coupon_time);
				stamp = (ImageView) convertView.findViewById(R.id.iv_stamp);
				iv_bottom = (ImageView) convertView.findViewById(R.id.iv_coupon_bottom);
				stamp.setVisibility(View.INVISIBLE);
				Object[] objects = new Object[] { tvCom, tvCouNo, tvCouName,
						tvCouTime, stamp ,iv_bottom};
				convertView.setTag(objects);

			} else {
				Object[] objects = (Object[]) convertView.getTag();
				tvCom = (TextView) objects[0];
				tvCouNo = (TextView) objects[1];
				tvCouName = (TextView) objects[2];
				tvCouTime = (TextView) objects[3];
				stamp = (ImageView) objects[4];
				iv_bottom = (ImageView)objects[5];
			}
			try {
				JSONObject j = (JSONObject) popCoupon.get(position);
				tvCom.setText(j.getString("company"));
				tvCouName.setText(j.getString("name"));
				tvCouNo.setText(j.getString("coupon_no"));
				tvCouTime.setText(j.getString("start_time") + " 至 "
						+ j.getString("end_time"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Rows for the activity popup. Each row's sign button reflects the signed and canSign flags,
	 * and its inquire button opens the activity's href.
	 */
	public class PopActAdapter extends BaseAdapter {

		private final JSONArray data;

		public PopActAdapter(JSONArray popAct) {
			this.data = popAct;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.length();
		}

		@Override
		public Object getItem(int position) {
			Object object = null;
			try {
				object = data.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MainTabActivity.this)
						.inflate(R.layout.item_pop_act, null);
				Holder holder = new Holder();
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_act_title);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.cost = (TextView) convertView.findViewById(R.id.tv_cost);
				holder.inquire = (Button) convertView
						.findViewById(R.id.btn_inquire);
				holder.sign = (Button) convertView.findViewById(R.id.btn_sign);
				convertView.setTag(holder);
			}
			Holder h = (Holder) convertView.getTag();
			try {
				JSONObject j = data.getJSONObject(position);
				final String title = j.getString("title");
				String address = j.getString("address");
				String time = j.getString("time");
				String cost = j.getString("cost");
				final String url = j.getString("href");

				final long id = j.getLong("id");
				int signed = j.getInt("signed");
				int canSign = j.getInt("canSign");
				final int costCoin = j.getInt("costCoin");
				
				h.time.setText(time);
				h.cost.setText(cost);
				h.title.setText(title);
				h.address.setText(address);
				// The button is made visible and its listener reset on every bind, because a
				// recycled row may carry the GONE state or the listener of another activity.
				// signed == 1 shows "signed up" with no action, canSign == 0 hides the button, and
				// anything else wires it to signAct.
				h.sign.setVisibility(View.VISIBLE);
				if (signed == 1) {
					h.sign.setText("已报名");
					h.sign.setOnClickListener(null);
				} else {
					if(canSign==0){
						h.sign.setVisibility(View.GONE);
						h.sign.setOnClickListener(null);
					}else{
						h.sign.setText("报名");
						h.sign.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								signAct(position,id,costCoin);
							}
						});
					}
					
				}
				h.inquire.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.setClass(MainTabActivity.this, WebViewActivity.class);
						i.putExtra("url", url);
						startActivity(i);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}

	/**
	 * View holder for activity rows, stored as the row view's tag.
	 */
	public static class Holder {
		public TextView title;
		public TextView time;
		public TextView address;
		public TextView cost;
		public Button inquire;
		public Button sign;
	}

	public boolean isHasNewCoupons() {
		return hasNewCoupons;
	}

	public void setHasNewCoupons(boolean hasNewCoupons) {
		this.hasNewCoupons = hasNewCoupons;
	}

	public ArrayList<Object> getCouponVOs() {
		return couponVOs;
	}
	
	@Override
	public void onSyned(boolean synSucess) {
		if(progressdialog!=null){
			progressdialog.dismiss();
		}
		// Success marks the data as synced and runs initData. Failure shows a dialog that can't be
		// cancelled, whose retry restarts the sync and shows the progress dialog only if a sync
		// actually started.
		if(synSucess){
			CFApplication.config.setSyned(true);
			Toast.makeText(this,"同步成功",0).show();
			initData();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("同步失败")
			.setMessage("请检查网络后重试")
			.setPositiveButton("重试", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(NetworkSynUtil.syn(MainTabActivity.this)){
						progressdialog.show();
					}
				}
			});
			builder.setCancelable(false);
			builder.show();
		}
	}
	
	private void signAct(final int position,final long id, int costCoin ){
		// The position is saved so the response handler can find the row to mark as signed up.
		positionTemp = position;
		UserInfoDao infoDao = CFApplication.daoSession.getUserInfoDao();
		UserInfo info = infoDao.queryBuilder().where(UserInfoDao.Properties.Uid.eq(CFApplication.config.getUserID())).unique();
		// Reads the cached gold balance from the local database; a null balance or one below
		// costCoin stops the request before anything is sent.
		if(info.getGold()==null||info.getGold()<costCoin){
			Toast.makeText(this, "您没有足够的金币", Toast.LENGTH_SHORT).show();
			return;
		}
		UpSignAct upSignAct = new UpSignAct(CFApplication.config.getUserID(), id);
		upSignAct.request(getApplication(), "upSignAct", this);
		progressdialog.show();
	}
	
	@Response("upSignAct")
	public void resUpSignAct(JSONObject json){
		progressdialog.dismiss();
		if(json==null){
			Toast.makeText(this, "网络出现点小问题", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			int result = json.getInt("result");
			if(result==0){
				// getItemAtPosition returns the JSONObject held in the adapter's array, so putting
				// signed = 1 changes the adapter's own data. After notifyDataSetChanged the row
				// shows "signed up". The cost is read from that row and deducted locally.
				JSONObject act = (JSONObject) list.getItemAtPosition(positionTemp);
				int costCoin = act.getInt("costCoin");
				CoinService.costGold(costCoin);
				act.put("signed", 1);
				BaseAdapter adapter = (BaseAdapter)list.getAdapter();
				adapter.notifyDataSetChanged();
				Toast.makeText(this, "报名成功", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showRecommend(){
		ShowRecommendVO showRecommendVO = new ShowRecommendVO(CFApplication.config.getUserID());
		showRecommendVO.request(getApplication(), "getShowRecommend", this);
	}
	
	@Response(value = "getShowRecommend", thread = ResponseInvokThread.UI_THREAD)
	public void getShowRecommend(JSONObject json){
		try {
			if(json!=null){
				// Here the result is compared as a string. On "0", shouldShow 0 stores true for
				// KEY_SHOW_RECOMMEND and any other value stores false; a non-zero result also
				// stores false. A null reply leaves the stored flag unchanged.
				String result = json.getString("result");
				if("0".equals(result)){
					int shouldShow = json.getInt("shouldShow");
					if(shouldShow==0){
						SharedPrefUtils.putBoolean("KEY_SHOW_RECOMMEND", true);
					}else{
						SharedPrefUtils.putBoolean("KEY_SHOW_RECOMMEND", false);
					}
				}else{
					SharedPrefUtils.putBoolean("KEY_SHOW_RECOMMEND", false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
