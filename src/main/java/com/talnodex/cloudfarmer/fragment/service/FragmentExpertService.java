/*
 * Runs an expert's order-taking screen: the expert starts or pauses a service, sees unfinished
 * orders and nearby calls in one list, and grabs calls. On resume a chain of server requests runs
 * in a fixed order, with each reply handler issuing the next request: cached calls are verified
 * (only when the started flag is set), then statistics, unfinished orders and calling orders are
 * fetched. While started, calls are polled every 5 s through UIHandler. A grabbed call's state is
 * polled every 15 s, with a timer that gives up after 600 s. The started flag, cached calls,
 * statistics and last grab are kept in shared preferences under keys suffixed with the user id,
 * and push broadcasts remove unfinished orders the farmer completed or cancelled.
 */
package com.talnodex.cloudfarmer.fragment.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.service.expert.MyBenefitListActivity;
import com.talnodex.cloudfarmer.activity.service.expert.MyOrderListActivity;
import com.talnodex.cloudfarmer.activity.service.expert.MyRateListActivity;
import com.talnodex.cloudfarmer.activity.service.expert.ProcessingOrderDetail;
import com.talnodex.cloudfarmer.adapter.experts.PickOrderAdapter;
import com.talnodex.cloudfarmer.bean.FarmerCallingOrder;
import com.talnodex.cloudfarmer.custom.request.ExpertsCancelGrabVO;
import com.talnodex.cloudfarmer.custom.request.ExpertsLoopStateVO;
import com.talnodex.cloudfarmer.custom.request.ExpertsStartOrderingVO;
import com.talnodex.cloudfarmer.custom.request.ExpertsStopServiceVO;
import com.talnodex.cloudfarmer.custom.request.ExpertsUnfinishedOrderVO;
import com.talnodex.cloudfarmer.custom.request.FarmerCallingOrderVO;
import com.talnodex.cloudfarmer.custom.request.GetStatisticsDataVO;
import com.talnodex.cloudfarmer.custom.request.GrabFarmerCallingVO;
import com.talnodex.cloudfarmer.custom.request.VerifyOffliceCallingVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.service.dd.ServiceExperts;
import com.talnodex.cloudfarmer.utils.DeviceUtils;
import com.talnodex.cloudfarmer.utils.JSONUtil;
import com.talnodex.cloudfarmer.utils.NetUtils;
import com.talnodex.cloudfarmer.utils.NumberUtils;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.utils.ToastUtil;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.MyListView;
import com.talnodex.cloudfarmer.view.XScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the scroll view's listener, so pull-to-refresh calls onRefresh; load-more is
 * switched off in initEvent, so onLoadMore never has work to do.
 */
public class FragmentExpertService extends Fragment implements XScrollView.IXScrollViewListener {

	/**
	 * All timed work (call polling, state polling, the wait timer, closing the message dialog,
	 * waiting for a fix) runs as message codes on this handler, so removing a code stops that
	 * loop.
	 */
	private Handler handler = new UIHandler();

	/**
	 * Calls still in the calling stage, filled by the poll reply and by restored cache entries,
	 * trimmed and sorted in callingOrder.
	 */
	private List<FarmerCallingOrder> callingOrders;
	private PickOrderAdapter pickOrderAdapter;
	/**
	 * Backing list of the adapter, rebuilt in updateListView as unComplete followed by
	 * callingOrders; item clicks index into it by position.
	 */
	private List<FarmerCallingOrder> pickOrders;
	/**
	 * Accepted but unfinished orders, each marked type 0 and sorted with DESCCompare.
	 */
	private List<FarmerCallingOrder> unComplete;
	/**
	 * Registered in initData and unregistered in onDestroy.
	 */
	private PushMessageBroadCastReceiver pushMessageBroadCastReceiver;
	private AMapLocationListener aMapLocationListener;
	/**
	 * Latest fix whose error code was 0; while it is null the service can't be started and list
	 * updates are deferred.
	 */
	private AMapLocation mapLocation;

	// 等待农户确认的秒数
	private long waitingTime = 0l;
	/**
	 * Call being grabbed; set on item click, read by the grab, state, cancel and timeout paths,
	 * and reset to null after a failed grab with code 400, 600 or 800.
	 */
	private FarmerCallingOrder grabOrder;

	/**
	 * Poll interval in ms; also part of the age limit 3 * 5000 * 12 = 180000 ms, so cached or
	 * polled calls older than 3 minutes are dropped.
	 */
	private final int auto_reflesh_calling_time = 5000;
	/**
	 * Delay between state queries while a grabbed call waits in stage 2.
	 */
	private final int auto_reflesh_grab_order_state_time = 15000;
	/**
	 * 1000 * 60 * 5 = 300000 ms, the repeat interval of the location upload alarm.
	 */
	private final int auto_upload_location_time = 1000 * 60 * 5;
	/**
	 * Compared with waitingTime, which rises by one on each 1000 ms tick, so a grab waits about
	 * 600 ticks before being treated as cancelled.
	 */
	private final long service_time_out = 10 * 60;// 秒
	private final int unCompleteLimitCount = 20;// 未完成订单
	/**
	 * Also the cap used when trimming callingOrders and when computing remaining slots in
	 * updateStatus.
	 */
	private final int listLimitCount = 20;// 完成订单+待抢订单

	private TextView tv_profit_count;// 收益
	private TextView tv_order_count;// 订单数量
	private TextView tv_equally_count;// 平均分
	private TextView tv_status;
	private TextView tv_waite_for;
	private TextView tv_waite_time;
	private TextView tv_msg_one;
	private TextView tv_msg_two;

	private RelativeLayout rl_my_profit;// 我的收益
	private RelativeLayout rl_my_order;// 我的订单
	private RelativeLayout rl_my_equally;// 我的评价

	private XScrollView scrollView;
	private MyListView listView;
	private Button btn_service;

	private Dialog dialogMessage;

	/**
	 * Prefix only; the user id is appended so each account keeps its own cached statistics JSON.
	 */
	private final String CACHED_DATA_MONEY_ORDER_EQUALLY_COUNT = "CACHED_DATA_MONEY_ORDER_EQUALLY_COUNT";

	private View.OnClickListener onClickListener;

	private View rootView;
	private View contentView;
	private Activity context;
	private Dialog dialogProcessing;
	private AlertDialog dialogCancelGragCalling;

	/**
	 * Run by the close-dialog message once showDialogMessage's timer has dismissed the dialog.
	 */
	private interface DialogCallBack {
		public void afterDismissed();
	}

	/**
	 * Removes only the queued delayed poll; a request already sent still gets its reply, and that
	 * handler may schedule a new poll.
	 */
	private void pauseCalling() {
		handler.removeMessages(UIHandler.AUTO_REFLESH_CALLING_ORDER);
	}

	private void pauseLoopOrderState() {
		handler.removeMessages(UIHandler.AUTO_REFLESH_GRAB_ORDER_STATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so later calls return the same views and listeners without
		// building them again.
		if (rootView == null) {
			context = getActivity();
			rootView = LayoutInflater.from(context).inflate(
					R.layout.activity_service_experts, null);
			scrollView = (XScrollView) rootView.findViewById(R.id.scrollView);
			btn_service = (Button) rootView.findViewById(R.id.btn_service);
			initView();
			initEvent();
		}
		return rootView;
	}

	private void initView() {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.layout_service_experts_content, null);
		// Height 0 with weight 1, so inside a LinearLayout the content takes the space left over.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		contentView.setLayoutParams(lp);
		scrollView.setView(contentView);

		rl_my_profit = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_profit);
		rl_my_order = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_order);
		rl_my_equally = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_equally);
		tv_profit_count = (TextView) contentView
				.findViewById(R.id.tv_profit_count);
		tv_order_count = (TextView) contentView
				.findViewById(R.id.tv_order_count);
		tv_equally_count = (TextView) contentView
				.findViewById(R.id.tv_equally_count);
		tv_status = (TextView) contentView.findViewById(R.id.tv_status);
		listView = (MyListView) contentView.findViewById(R.id.listView);
	}

	private void initEvent() {
		// With load-more off, only pull-to-refresh reaches the listener.
		scrollView.setPullRefreshEnable(true);
		scrollView.setPullLoadEnable(false);
		scrollView.setIXScrollViewListener(this);

		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				switch (v.getId()) {
				case R.id.btn_service:// 点击启动服务
					// Checks run in order: network, then a location fix, then the button's label
					// (set by startChangeBtn and stopChangeBtn) decides between start and pause.
					if (NetUtils.isNetworkAvailable(context)) {
						if (mapLocation == null) {
							ToastUtil.showToast(context,
									context.getString(R.string.locationing));
						} else {
							if (context.getString(R.string.service_start)
									.equals(btn_service.getText().toString())) {
								serviceStart();
							} else if (context
									.getString(R.string.service_pause)
									.equals(btn_service.getText().toString())) {
								serviceStop();
							}
						}
					} else {
						ToastUtil.showToast(
								context,
								context.getString(R.string.network_error));
					}
					break;
				case R.id.rl_my_profit:// 我的收益
					intent = new Intent(context, MyBenefitListActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_my_order:// 我的订单
					intent = new Intent(context, MyOrderListActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_my_equally:// 我的评分
					intent = new Intent(context, MyRateListActivity.class);
					startActivity(intent);
					break;
				}
			}
		};
		rl_my_profit.setOnClickListener(onClickListener);
		rl_my_order.setOnClickListener(onClickListener);
		rl_my_equally.setOnClickListener(onClickListener);
		btn_service.setOnClickListener(onClickListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The position maps straight into pickOrders because the adapter was built on
					// that list; an out-of-range index ends in the catch below.
					FarmerCallingOrder item = pickOrders.get(position);
					// Type 0 comes from expertsUnfinishedOrder and type 1 from callingOrder.
					if (item.getType() == 0) {// 已接单
						Intent intent = new Intent(context,
								ProcessingOrderDetail.class);
						intent.putExtra("orderNum", item.getOrderNum());
						startActivity(intent);
					} else if (1 == item.getType()) {// 若为呼叫中
						if (NetUtils.isNetworkAvailable(context)) {
							// At 20 unfinished orders the grab is refused, polling stops and the
							// button stays disabled until updateStatus enables it again.
							if (unComplete != null
									&& unComplete.size() == unCompleteLimitCount) {// 是否爆框点击
								ToastUtil.showToast(context, "抢单数量已达上限，请先完成未处理订单");
								pauseCalling();
								stopChangeBtn();
								btn_service.setEnabled(false);
							} else {
								// Polling is paused before the grab request so no new poll is
								// queued while it is in flight; toGrabCalling resumes polling on
								// every result except success.
								grabOrder = item;
								pauseCalling();
								grabCalling();
							}
						} else {
							ToastUtil.showToast(
									context,
									context.getString(R.string.network_error));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Called from onActivityCreated, after onCreateView has built the views used here and before
	 * onResume starts the request chain that fills these lists.
	 */
	private void initData() {
		pushMessageBroadCastReceiver = new PushMessageBroadCastReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(PushMessageBroadCastReceiver.ACTION_PUSH_MESSAGE_EXPERTS_SERVICES);
		context.registerReceiver(pushMessageBroadCastReceiver, mFilter);

		unComplete = new ArrayList<FarmerCallingOrder>();
		callingOrders = new ArrayList<FarmerCallingOrder>();
		scrollView.setRefreshTime(getTime());
		pickOrders = new ArrayList<FarmerCallingOrder>();
		// The adapter holds pickOrders itself, so updateListView changes that list in place and
		// only notifies the adapter.
		pickOrderAdapter = new PickOrderAdapter(context, pickOrders);
		listView.setAdapter(pickOrderAdapter);
	}

	/**
	 * Reads the statistics JSON cached by staticsData; if the cache can't be parsed the exception
	 * is caught and the labels keep their previous text.
	 */
	private void updateStaticsUI() {
		try {
			JSONObject json = new JSONObject(
					SharedPrefUtils
							.getString(CACHED_DATA_MONEY_ORDER_EQUALLY_COUNT
									+ CFApplication.config.getUserID()));
			tv_profit_count.setText(NumberUtils.round(json.getDouble("totalMoney")));
			tv_order_count.setText(NumberUtils.round(json.getDouble("totalOrders"), 0));
			// A zero average score shows a no-rating placeholder instead of a number.
			if (0 == json.getDouble("avgScore")) {
				tv_equally_count.setText("暂无评分");
			} else {
				tv_equally_count
						.setText(NumberUtils.round(json.getDouble("avgScore"),1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a location fix the update is retried every 1000 ms through
	 * WAITING_FOR_LOCATION_TO_UPDATE_UI, so the adapter always gets coordinates before it is
	 * refreshed.
	 */
	private void updateListView() {
		if (mapLocation == null) {
			Message msg = handler.obtainMessage();
			msg.what = UIHandler.WAITING_FOR_LOCATION_TO_UPDATE_UI;
			handler.sendMessageDelayed(msg, 1000);
		} else {
			// Drops a pending retry so a refresh from elsewhere isn't repeated by a stale message.
			handler.removeMessages(UIHandler.WAITING_FOR_LOCATION_TO_UPDATE_UI);
			// updateStatus runs first because, when the service isn't started, it clears
			// callingOrders before they are merged below.
			updateStatus();
			pickOrders.clear();
			// Unfinished orders go first and calls after them, which is the order onItemClick
			// relies on.
			pickOrders.addAll(unComplete);
			pickOrders.addAll(callingOrders);
			if (mapLocation != null) {
				pickOrderAdapter.setMapLocation(mapLocation.getLatitude(),
						mapLocation.getLongitude());
			}
			pickOrderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The button is enabled and the icon cleared first, then one status case is chosen in order:
	 * unfinished orders exist, else calls exist, else neither. Example: with 3 unfinished orders
	 * the text offers 20 - 3 = 17 more; at 20 or more the button is disabled.
	 */
	private void updateStatus() {
		tv_status.setCompoundDrawables(null, null, null, null);
		tv_status.setCompoundDrawablePadding(0);
		btn_service.setEnabled(true);
		if (unComplete != null && unComplete.size() != 0) {
			if (unComplete.size() < listLimitCount) {
				tv_status
						.setText("您目前还可以再接" + (listLimitCount - unComplete.size())
								+ "个单，开始接单啦");
			} else {
				tv_status.setText("抢单数量已达上限，请先完成未处理订单");
				btn_service.setEnabled(false);
			}
		} else if (callingOrders != null && callingOrders.size() > 0) {
			// The icon is set only in the calls case, which is why it is cleared at the top of the
			// method.
			tv_status.setText("100公里内已为您搜索到" + callingOrders.size() + "个呼叫");
			final Drawable drawable = context.getResources().getDrawable(
					R.drawable.ztjd_icon);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			tv_status.setCompoundDrawables(drawable, null, null, null);
			tv_status.setCompoundDrawablePadding(DeviceUtils.dip2px(context,
					10));
		} else {
			tv_status.setText("您目前一个订单都没有哦，开始接单啦");
		}

		// The started flag decides the button label on every refresh; when it is not set, calls
		// are emptied so only unfinished orders are listed.
		if (unFriendlyExit()) {
			startChangeBtn();
		} else {
			callingOrders.clear();
			stopChangeBtn();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Location updates start before restoreData, since service start and list updates need
		// mapLocation.
		activate();
		restoreData();
		UMengHelper.onPageStart("FragmentExpertService");
	}

	/**
	 * 恢复数据
	 */
	private void restoreData() {
		if (unFriendlyExit()) {// 记录上次是否是异常退出
			// With the started flag still set, cached calls are checked with the server first and
			// the upload alarm is armed again.
			verifyOfflineCalling();
			startChangeBtn();
			loopUploadLocation();// 启动成功，开始自动上传位置
		} else {
			getStaticsData();
			stopChangeBtn();
		}
	}

	/**
	 * True while the service is marked started for this user; saveStartService sets it and
	 * stopServiceUpdateUI clears it, so it outlasts the process.
	 */
	private boolean unFriendlyExit() {
		return SharedPrefUtils.getBoolean("KEY_EXPERT_START_SERVICE"
				+ CFApplication.config.getUserID(), false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Location updates stop and the pending call poll is dropped; the grab-state loop and wait
		// timer keep running.
		deactivate();
		pauseCalling();
		UMengHelper.onPageEnd("FragmentExpertService");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(pushMessageBroadCastReceiver);
	}

	@Override
	public void onRefresh() {
		// A pull refresh restarts the chain from statistics; the pending poll is dropped because
		// the last reply of the chain may queue a new one.
		handler.removeMessages(UIHandler.AUTO_REFLESH_CALLING_ORDER);
		if (!NetUtils.isNetworkAvailable(context)) {
			ToastUtil.showToast(context, context.getString(R.string.network_error));
			stopRefresh();
		} else {
			getStaticsData();
		}
	}

	/**
	 * Label for the scroll view's last refresh: month, day and 24-hour time, formatted with a
	 * Chinese locale.
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	private void stopRefresh() {
		scrollView.stopRefresh();
	}

	@Override
	public void onLoadMore() {

	}

	public void activate() {
		// 添加位置更新监听器
		LocationManagerProxy proxy = LocationManagerProxy.getInstance(context);
		proxy.setGpsEnable(true);
		// A new listener is made on every resume, and deactivate removes whichever one this field
		// holds.
		aMapLocationListener = new AMapLocationListener() {

			@Override
			public void onLocationChanged(Location location) {
			}

			@Override
			public void onLocationChanged(AMapLocation location) {
				// A fix with a nonzero error code is rejected, and mapLocation keeps the previous
				// fix.
				if (location != null
						&& (location.getAMapException().getErrorCode() == 0)) {
					mapLocation = location;
				} else {
					ToastUtil.showToast(context,
							context.getString(R.string.location_error));
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}
		};
		// Asks for updates at most every 5000 ms or after a 50 m move, from the "lbs" provider.
		proxy.requestLocationData("lbs", 5000,
				50.0f, aMapLocationListener);
	}

	public void deactivate() {
		if (aMapLocationListener != null) {
			LocationManagerProxy.getInstance(context).removeUpdates(
					aMapLocationListener);
		}
	}

	/**
	 * 验证服务器上保存的抢单是否还有效
	 */
	private void verifyOfflineCalling() {
		try {
			// 记录上次启动服务后的呼叫单
			JSONArray temp = new JSONArray(
					SharedPrefUtils
							.getString("KEY_EXPERT_START_SERVICE_CALLING_ORDERS"
									+ CFApplication.config.getUserID()));
			// Only order numbers are sent; the full cached entries are matched back in
			// toVerifyOfflineCalling.
			JSONArray orders = new JSONArray();
			for (int i = 0; i < temp.length(); i++) {
				JSONObject item = temp.getJSONObject(i);
				if (item.has("orderNum")) {
					JSONObject object = new JSONObject();
					object.put("orderNum", item.getString("orderNum"));
					orders.put(object);
				}
			}
			VerifyOffliceCallingVO vo = new VerifyOffliceCallingVO(orders);
			vo.request(context.getApplication(), "toVerifyOfflineCalling", this);
		} catch (Exception e) {
			e.printStackTrace();
			getStaticsData();// 若验证失败则开始获取统计信息
		}
	}

	@Response(thread = ResponseInvokThread.UI_THREAD, value = "toVerifyOfflineCalling")
	public void toVerifyOfflineCalling(JSONObject json) {
		try {
			int result = json.getInt("result");
			if (result == 0 && json.has("data")) {
				JSONObject jsnData = json.getJSONObject("data");
				JSONArray data = jsnData.getJSONArray("stage");
				if (data != null && data.length() > 0) {
					long currentTime = System.currentTimeMillis();
					// 记录上次启动服务后的呼叫单
					JSONArray temp = new JSONArray(
							SharedPrefUtils
									.getString("KEY_EXPERT_START_SERVICE_CALLING_ORDERS"
											+ CFApplication.config.getUserID()));
					for (int i = 0; i < data.length(); i++) {
						JSONObject item = data.getJSONObject(i);
						for (int k = 0; k < temp.length(); k++) {
							JSONObject obj = temp.getJSONObject(k);
							if (item.has("orderNum")
									&& !TextUtils.isEmpty(item
											.getString("orderNum"))
									&& item.getString("orderNum").equals(
											obj.getString("orderNum"))) {
								// Example: a call cached 120000 ms ago passes the 180000 ms limit
								// and is restored; one cached 240000 ms ago is not.
								if (currentTime - obj.getLong("orderDate") < 3 * auto_reflesh_calling_time * 12) {
									boolean exist = false;
									for (FarmerCallingOrder fc : callingOrders) {
										if (fc.getOrderNum().equals(
												obj.getString("orderNum"))) {
											exist = true;
											break;
										}
									}
									if (!exist) {
										callingOrders.add(JSONUtil.toBean(obj,
												FarmerCallingOrder.class));
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getStaticsData();// 验证结束开始获取统计信息
	}

	private void getStaticsData() {
		GetStatisticsDataVO vo = new GetStatisticsDataVO(
				CFApplication.config.getUserID());
		vo.request(context.getApplication(), "staticsData", this);
	}

	@Response(thread = ResponseInvokThread.UI_THREAD, value = "staticsData")
	public void staticsData(JSONObject json) {
		try {
			int result = json.getInt("result");
			if (result == 0 && json.has("data")) {
				SharedPrefUtils.putString(
						CACHED_DATA_MONEY_ORDER_EQUALLY_COUNT
								+ CFApplication.config.getUserID(),
						json.getJSONObject("data").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateStaticsUI();
		getExpertsUnfinishedOrder();
	}

	private void getExpertsUnfinishedOrder() {
		ExpertsUnfinishedOrderVO vo = new ExpertsUnfinishedOrderVO(
				CFApplication.config.getUserID());
		vo.request(context.getApplication(), "expertsUnfinishedOrder", this);
	}

	@Response(thread = ResponseInvokThread.UI_THREAD, value = "expertsUnfinishedOrder")
	public void expertsUnfinishedOrder(JSONObject json) {
		try {
			int result = json.getInt("result");
			if (result == 0) {
				try {
					JSONObject jsnData = json.getJSONObject("data");
					JSONArray data = jsnData.getJSONArray("unComplete");
					// Cleared only after data and unComplete were read, so a reply missing those
					// fields leaves the previous list.
					unComplete.clear();
					for (int i = 0; i < data.length(); i++) {
						FarmerCallingOrder item = JSONUtil.toBean(
								data.getJSONObject(i), FarmerCallingOrder.class);
						item.setType(0);
						unComplete.add(item);
					}
					Collections.sort(unComplete,
							new FarmerCallingOrder.DESCCompare());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (1 == result) {
				String desc = json.getString("desc");
				Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopRefresh();
		getCallingOrder();
		updateListView();
	}

	/**
	 * Removing first keeps at most one poll queued, however many paths ask for one.
	 */
	private void loopCallingRequest() {
		handler.removeMessages(UIHandler.AUTO_REFLESH_CALLING_ORDER);
		Message msg = handler.obtainMessage();
		msg.what = UIHandler.AUTO_REFLESH_CALLING_ORDER;
		handler.sendMessageDelayed(msg, auto_reflesh_calling_time);
	}

	private void getCallingOrder() {
		FarmerCallingOrderVO vo = new FarmerCallingOrderVO(
				CFApplication.config.getUserID());
		vo.request(context.getApplication(), "callingOrder", this);
	}

	@Response(thread = ResponseInvokThread.UI_THREAD, value = "callingOrder")
	public void callingOrder(JSONObject json) {
		if (json != null || NetUtils.isNetworkAvailable(context)) {
			try {
				int result = json.getInt("result");
				if (result == 0 && json.has("data")) {
					JSONArray data = json.getJSONArray("data");
					if (data.length() > 0) {
						List<FarmerCallingOrder> temp = new ArrayList<FarmerCallingOrder>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject jItem = data.getJSONObject(i);
							// Only stage 1 entries become list items; any missing field defaults
							// to 0 or an empty string.
							if (jItem.has("stage")
									&& jItem.getInt("stage") == 1) {
								// 过滤掉其他状态的呼叫单
								FarmerCallingOrder item = new FarmerCallingOrder();
								item.setType(1);
								item.setId(jItem.has("id") ? jItem
										.getLong("id") : 0);
								if (jItem.has("ddFarmer")) {
									// If ddFarmer has no uid, getLong throws, so neither farmer
									// field is set, but the item is still kept.
									try {
										JSONObject ddFarmer = jItem
												.getJSONObject("ddFarmer");
										item.setFarmerId(ddFarmer
												.getLong("uid"));
										item.setName((ddFarmer != null && ddFarmer
												.has("name")) ? ddFarmer
												.getString("name") : "");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								item.setOrderDate(jItem.has("callDate") ? jItem
										.getLong("callDate") : 0);
								item.setOrderNum(jItem.has("orderNum") ? jItem
										.getString("orderNum") : "");
								item.setReward(jItem.has("reward") ? jItem
										.getDouble("reward") : 0);
								item.setServiceAddress(jItem
										.has("serviceAddress") ? jItem
										.getString("serviceAddress") : "");
								item.setServiceAddressLatitude(jItem
										.has("serviceAddressLatitude") ? jItem
										.getDouble("serviceAddressLatitude")
										: 0);
								item.setServiceAddressLongitude(jItem
										.has("serviceAddressLongitude") ? jItem
										.getDouble("serviceAddressLongitude")
										: 0);
								temp.add(item);
							}
						}

						List<FarmerCallingOrder> temp2 = new ArrayList<FarmerCallingOrder>();
						long currentTime = System.currentTimeMillis();
						// Example: a stored call 200000 ms old fails the 180000 ms limit and is
						// dropped here.
						for (int k = 0; k < callingOrders.size(); k++) {
							FarmerCallingOrder f = callingOrders.get(k);
							if (currentTime - f.getOrderDate() < 3 * auto_reflesh_calling_time * 12) {
								temp2.add(f);
							}
						}
						callingOrders.clear();
						callingOrders.addAll(temp2);

						// For each new call, the first stored call with the same farmer id is
						// removed, so a farmer's new call replaces the old one.
						for (int i = 0; i < temp.size(); i++) {
							FarmerCallingOrder item = temp.get(i);
							for (int j = 0; j < callingOrders.size(); j++) {
								FarmerCallingOrder f = callingOrders.get(j);
								if (f.getFarmerId() == item.getFarmerId()) {
									callingOrders.remove(f);
									break;
								}
							}
						}

						// Example: 5 new calls give position 15; with 18 stored calls, indices 17,
						// 16 and 15 are removed, then the 5 new calls are prepended, giving 20.
						int position = listLimitCount - temp.size();
						if (position < callingOrders.size()) {
							for (int i = callingOrders.size(); i > position; i--) {
								// Removing from the end keeps the lower indices valid while the
								// loop runs.
								callingOrders.remove(i - 1);
							}
						}

						// The final order comes from ASCCompare, not from where the new calls were
						// inserted.
						callingOrders.addAll(0, temp);
						Collections.sort(callingOrders,
								new FarmerCallingOrder.ASCCompare());
					}
					// Calls are cached only while the service is started, as saveOfflineCallingData
					// also sets the started flag.
					if (unFriendlyExit()) {
						saveOfflineCallingData();
					}
				} else if (1 == result) {
					String desc = json.getString("desc");
					Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Polling goes on every 5 s only while the screen is resumed, the started flag is set
			// and unfinished plus calling orders stay below 20. Otherwise any pending poll is
			// cancelled; onResume starts it again.
			if (isResumed() && unFriendlyExit() && unComplete.size() + callingOrders.size() < unCompleteLimitCount) {
				loopCallingRequest();// 5秒后查询服务器是否有新的呼叫
			} else {
				pauseCalling();
			}
			updateListView();// 更新呼叫单
		} else {
			ToastUtil.showToast(context, context.getString(R.string.network_error));
		}
	}

	/**
	 * The list is written only when it has entries, so an empty callingOrders does not overwrite
	 * the saved list; the started flag is set either way.
	 */
	private void saveOfflineCallingData() {
		if (callingOrders != null && callingOrders.size() > 0) {
			SharedPrefUtils.putString("KEY_EXPERT_START_SERVICE_CALLING_ORDERS"
					+ CFApplication.config.getUserID(),
					JSONUtil.toJSONArray(callingOrders).toString());
		}
		saveStartService();// 将标识保存到本地
	}

	/**
	 * Does nothing without a location fix; the click handler already shows a toast in that case.
	 */
	private void serviceStart() {
		if (mapLocation != null) {
			ExpertsStartOrderingVO vo = new ExpertsStartOrderingVO(
					CFApplication.config.getUserID(),
					mapLocation.getLatitude(), mapLocation.getLongitude());
			vo.request(context.getApplication(), "toServiceStart", this);
		}
	}

	@Response(thread = ResponseInvokThread.UI_THREAD, value = "toServiceStart")
	public void toServiceStart(JSONObject json) {
		if (json != null) {
			try {
				int result = json.getInt("result");
				if (result == 0) {
					startChangeBtn();
					CFApplication.self.getSoundPoolHelper().playExpertStart();
					saveStartService();// 将标识保存到本地
					loopUploadLocation();// 启动成功，开始自动上传位置
					getCallingOrder();
				} else if (1 == result) {
					String desc = json.getString("desc");
					Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startChangeBtn() {
		btn_service.setText(getString(R.string.service_pause));
		btn_service
				.setBackgroundResource(R.drawable.btn_pick_order_selector_grey);
	}

	/*
	 * 存储启动服务(为上次异常退出)
	 */
	private void saveStartService() {
		SharedPrefUtils.putBoolean("KEY_EXPERT_START_SERVICE"
				+ CFApplication.config.getUserID(), true);
	}

	/**
	 * Starts ServiceExperts at once and then every 300000 ms on an elapsed-time alarm that wakes
	 * the device; cancelling first drops an alarm left from an earlier start.
	 */
	private void loopUploadLocation() {
		final AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		final int ALARM_ID = 1;
		// 启动当呼叫服务
		Intent intent = new Intent(context, ServiceExperts.class);
		context.startService(intent);
		// Request code 1 with the same intent lets stopServiceUpdateUI build a matching
		// PendingIntent to cancel.
		PendingIntent pIntent = PendingIntent.getService(context, ALARM_ID,
				intent, 0);
		alarm.cancel(pIntent);
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), auto_upload_location_time, pIntent);
	}

	private void serviceStop() {
		ExpertsStopServiceVO vo = new ExpertsStopServiceVO(
				CFApplication.config.getUserID());
		vo.request(context.getApplication(), "toStopService", this);
	}

	@Response(thread = ResponseInvokThread.UI_THREAD, value = "toStopService")
	public void toStopService(JSONObject json) {
		if (json != null) {
			try {
				int result = json.getInt("result");
				if (result == 0) {
					stopServiceUpdateUI();
					// 播放语音
					CFApplication.self.getSoundPoolHelper().playExpertStop();
				} else if (1 == result) {
					String desc = json.getString("desc");
					Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止上传位置信息
	 */
	private void stopServiceUpdateUI() {
		final AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		final int ALARM_ID = 1;
		Intent intent = new Intent(context, ServiceExperts.class);
		PendingIntent pIntent = PendingIntent.getService(context, ALARM_ID,
				intent, 0);
		alarm.cancel(pIntent);

		stopChangeBtn();
		// Clearing the flag and the cached calls sends a later resume down the not-started path of
		// restoreData.
		SharedPrefUtils.putBoolean("KEY_EXPERT_START_SERVICE"
				+ CFApplication.config.getUserID(), false);
		SharedPrefUtils
				.putString("KEY_EXPERT_START_SERVICE_CALLING_ORDERS"
						+ CFApplication.config.getUserID(), "");
		callingOrders.clear();
		updateListView();
	}

	private void stopChangeBtn() {
		btn_service.setText(getString(R.string.service_start));
		btn_service
				.setBackgroundResource(R.drawable.btn_pick_order_selector);
	}

	private void grabCalling() {
		if (grabOrder != null) {
			GrabFarmerCallingVO vo = new GrabFarmerCallingVO(
					grabOrder.getOrderNum(), CFApplication.config.getUserID());
			vo.request(context.getApplication(), "toGrabCalling", this);
		}
	}

	@Response(thread = ResponseInvokThread.UI_THREAD, value = "toGrabCalling")
	public void toGrabCalling(JSONObject json) {
		try {
			int result = json.getInt("result");
			if (result == 0) {
				int data = json.getInt("data");
				if (200 == data) {
					SharedPrefUtils.putString(
							"KEY_EXPERT_SERVICE_LAST_GRABE_ORDER"
									+ CFApplication.config.getUserID(),
							JSONUtil.toJSONObject(grabOrder).toString());
					SharedPrefUtils.putLong(
							"KEY_EXPERT_SERVICE_LAST_GRABE_ORDER_TIME"
									+ CFApplication.config.getUserID(),
							System.currentTimeMillis());
					showProcessingConfirm();
					getOrderState();
					return;
				} else if (400 == data) {// 农户已选择他人
					callingOrders.remove(grabOrder);
					String firstName;
					if (TextUtils.isEmpty(grabOrder.getName())) {
						firstName = "";
					} else {
						// Messages address the farmer by the first character of the name, or by
						// nothing when the name is empty.
						firstName = grabOrder.getName().substring(0, 1);
					}
					showDialogMessage(firstName + "老板已选择其它专家,再接再厉", "", null,
							3000);
					updateListView();
					grabOrder = null;
					loopCallingRequest();// 抢单单失败继续请求服务器看是否有新的呼叫
				} else if (600 == data) {// 农户已取消单
					callingOrders.remove(grabOrder);
					String firstName;
					if (TextUtils.isEmpty(grabOrder.getName())) {
						firstName = "";
					} else {
						firstName = grabOrder.getName().substring(0, 1);
					}
					showDialogMessage(firstName + "老板已取消订单!", "", null, 3000);
					updateListView();
					grabOrder = null;
					loopCallingRequest();// 抢单单失败继续请求服务器看是否有新的呼叫
				} else if (800 == data) {// 当前不能抢单
					callingOrders.remove(grabOrder);
					showDialogMessage("您已不能抢单了!", "", null, 3000);
					updateListView();
					grabOrder = null;
					loopCallingRequest();// 抢单单失败继续请求服务器看是否有新的呼叫
				}
			} else if (1 == result) {
				String desc = json.getString("desc");
				// A desc containing this text is replaced by a shorter cancelled-call message
				// before it is shown.
				if (!TextUtils.isEmpty(desc) && desc.contains("呼叫不存在")) {
					desc = "呼叫已取消";
				}
				ToastUtil.showToast(context, desc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on every path except code 200.
		loopCallingRequest();// 抢单单失败继续请求服务器看是否有新的呼叫
	}

	/**
	 * Queues one state query after 15000 ms; it is called again only when a reply reports stage 2.
	 */
	private void loopOrderState() {
		Message msg = handler.obtainMessage();
		msg.what = UIHandler.AUTO_REFLESH_GRAB_ORDER_STATE;
		handler.sendMessageDelayed(msg, auto_reflesh_grab_order_state_time);
	}

	private void getOrderState() {
		if (grabOrder != null) {
			ExpertsLoopStateVO vo = new ExpertsLoopStateVO(
					grabOrder.getOrderNum());
			vo.request(context.getApplication(), "toLoopOrderState", this);
		}
	}

	@Response(thread = ResponseInvokThread.UI_THREAD, value = "toLoopOrderState")
	public void toLoopOrderState(JSONObject json) {

		try {
			int result = json.getInt("result");
			if (result == 0) {
				JSONObject data = json.getJSONObject("data");
				int stage = data.getInt("stage");
				if (stage == 2) {// 待确认农户接单
					loopOrderState();// 继续查询订单状态
				} else {
					if (dialogCancelGragCalling != null
							&& dialogCancelGragCalling.isShowing()) {
						dialogCancelGragCalling.dismiss();
					}
					// 停止查询订单状态
					pauseLoopOrderState();
					handler.removeMessages(UIHandler.AUTO_REFLESH_WATING_TIME);
					dialogProcessing.dismiss();
					if (stage == 3) {// 确认接单
						long selectedUID = data.getLong("uid");
						if (selectedUID != CFApplication.config.getUserID()) {// 农户已选择其他专家
							String firstName;
							if (TextUtils.isEmpty(grabOrder.getName())) {
								firstName = "";
							} else {
								firstName = grabOrder.getName().substring(0, 1);
							}
							showDialogMessage(firstName + "老板已选择其它专家,再接再厉", "",
									null, 3000);
							callingOrders.remove(grabOrder);
							saveOfflineCallingData();
							updateListView();
							loopCallingRequest();// 抢单单失败继续请求服务器看是否有新的呼叫
						} else {
							grabSuccess();
						}
					} else if (stage == 9) {// 农户已取消单
						data.getLong("cancelId");
						String cancelName = data.getString("cancelName");
						String firstName;
						if (TextUtils.isEmpty(cancelName)) {
							firstName = "";
						} else {
							firstName = cancelName.substring(0, 1);
						}
						// The second line shows the reason only when the server sent one.
						if (data.has("cancelReason")) {
							String cancelReason = data
									.getString("cancelReason");
							showDialogMessage(
									new StringBuilder(firstName).append(
											"老板已取消订单").toString(),
									new StringBuilder("原因:").append(
											cancelReason).toString(), null, 3000);
						} else {
							showDialogMessage(
									new StringBuilder(firstName).append(
											"老板已取消订单").toString(), "", null, 3000);
						}
						callingOrders.remove(grabOrder);
						saveOfflineCallingData();
						updateListView();
						loopCallingRequest();// 抢单单失败继续请求服务器看是否有新的呼叫
					}
				}
			} else if (1 == result) {
				// Result 1 is handled like a lost grab: dialogs close, loops stop, the call is
				// removed and polling resumes.
				if (dialogCancelGragCalling != null
						&& dialogCancelGragCalling.isShowing()) {
					dialogCancelGragCalling.dismiss();
				}
				String desc = json.getString("desc");
				if (!TextUtils.isEmpty(desc) && desc.contains("呼叫不存在")) {
					desc = "呼叫已取消";
				}
				ToastUtil.showToast(context, desc);
				// 停止查询订单状态
				pauseLoopOrderState();
				handler.removeMessages(UIHandler.AUTO_REFLESH_WATING_TIME);
				dialogProcessing.dismiss();
				callingOrders.remove(grabOrder);
				saveOfflineCallingData();
				updateListView();
				loopCallingRequest();// 抢单单失败继续请求服务器看是否有新的呼叫
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 抢单成功跳转
	 */
	private void grabSuccess() {
		// On a confirmed grab the saved last-grab record is emptied (time set to 0), the call
		// leaves the list, and once the 1000 ms message closes the detail screen opens.
		try {
			// 清除本地保存的上次抢单记录
			SharedPrefUtils.putString(
					"KEY_EXPERT_SERVICE_LAST_GRABE_ORDER"
							+ CFApplication.config.getUserID(), "");
			SharedPrefUtils.putLong(
					"KEY_EXPERT_SERVICE_LAST_GRABE_ORDER_TIME"
							+ CFApplication.config.getUserID(), 0);
			// 重置状态
			String s = TextUtils.isEmpty(grabOrder.getName()) ? "" : grabOrder
					.getName().substring(0, 1);
			callingOrders.remove(grabOrder);
			// 把抢单的数据保存到本地
			saveOfflineCallingData();
			updateListView();
			DialogCallBack dialogCallBack = new DialogCallBack() {
				@Override
				public void afterDismissed() {
					Intent intent = new Intent(context,
							ProcessingOrderDetail.class);
					// grabOrder is read only when the callback runs, so it must still hold this
					// order then.
					intent.putExtra("orderNum", grabOrder.getOrderNum());
					startActivity(intent);
				}
			};
			showDialogMessage("恭喜您，" + s + "老板已确认", "", dialogCallBack, 1000);// 1秒后弹出消失后跳转
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cancelGrabCalling() {
		if (grabOrder != null) {
			ExpertsCancelGrabVO vo = new ExpertsCancelGrabVO(
					grabOrder.getOrderNum(), CFApplication.config.getUserID());
			vo.request(context.getApplication(), "toCancelGrabCalling", this);
		}
	}

	@Response(thread = ResponseInvokThread.UI_THREAD, value = "toCancelGrabCalling")
	public void toCancelGrabCalling(JSONObject json) {
		try {
			int result = json.getInt("result");
			if (result == 0) {
				handler.removeMessages(UIHandler.AUTO_REFLESH_GRAB_ORDER_STATE);
				handler.removeMessages(UIHandler.AUTO_REFLESH_WATING_TIME);
				dialogCancelGragCalling.dismiss();
				loopCallingRequest();// 抢单单失败继续请求服务器看是否有新的呼叫
			} else if (1 == result) {
				String desc = json.getString("desc");
				Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProcessingConfirm() {
		// Built once and reused; later calls only update the name text and restart the timer.
		if (dialogProcessing == null) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_processing_order_dialog, null);
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
			iv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closing the wait dialog doesn't stop state polling or the timer; it only
					// asks whether to cancel the grab.
					dialogProcessing.dismiss();
					showDialogCancelGragCalling();
				}
			});
			tv_waite_for = (TextView) view.findViewById(R.id.tv_waite_for);
			tv_waite_time = (TextView) view.findViewById(R.id.tv_waite_time);
			// 显示正在处理的框
			dialogProcessing = new Dialog(context, R.style.MyDialogStyle);
			dialogProcessing.setCanceledOnTouchOutside(false);
			dialogProcessing.setCancelable(false);
			// The width is the screen width less 16 dp, e.g. 1080 px at density 3 gives 1080 - 48
			// = 1032 px.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					(int) (context.getResources().getDisplayMetrics().widthPixels - 16
							* context.getResources().getDisplayMetrics().density),
					ViewGroup.LayoutParams.MATCH_PARENT);
			dialogProcessing.setContentView(view, params);
		}
		if (grabOrder != null) {
			tv_waite_for.setText(new StringBuilder()
					.append("等待")
					.append(TextUtils.isEmpty(grabOrder.getName()) ? "" : grabOrder
							.getName().substring(0, 1)).append("老板确认中...")
					.toString());
		}
		// The timer restarts at zero and its first tick is sent at once, so 00:00 shows
		// immediately.
		waitingTime = 0;// 数据置零，重新开始计时
		handler.removeMessages(UIHandler.AUTO_REFLESH_WATING_TIME);
		Message msg = handler.obtainMessage();
		msg.what = UIHandler.AUTO_REFLESH_WATING_TIME;
		handler.sendMessage(msg);
		dialogProcessing.show();
	}

	private void showDialogCancelGragCalling() {
		if (dialogCancelGragCalling == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_dialog_cancel_grab_calling, null);
			TextView tv_confirm = (TextView) view
					.findViewById(R.id.tv_confirm);
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			dialogCancelGragCalling = builder.create();
			dialogCancelGragCalling.setCanceledOnTouchOutside(false);
			dialogCancelGragCalling.setCancelable(false);
			tv_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetUtils.isNetworkAvailable(context)) {
						cancelGrabCalling();
					} else {
						ToastUtil
								.showToast(
										context,
										context.getString(R.string.network_error));
					}
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Declining brings back the wait dialog, whose timer kept running meanwhile.
					dialogCancelGragCalling.dismiss();
					if (dialogProcessing != null) {
						dialogProcessing.show();
					}
				}
			});
			dialogCancelGragCalling.setView(view);
		}
		dialogCancelGragCalling.show();
	}

	private void showDialogMessage(String msg, String msg2,
			DialogCallBack dialogCallBack, int time) {
		if (dialogMessage == null) {
			dialogMessage = new Dialog(context, R.style.MyDialogStyle);
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_dialog_msg, null);
			tv_msg_one = (TextView) view.findViewById(R.id.tv_msg_one);
			tv_msg_two = (TextView) view.findViewById(R.id.tv_msg_two);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					(int) (context.getResources().getDisplayMetrics().widthPixels - 16
							* context.getResources().getDisplayMetrics().density),
					ViewGroup.LayoutParams.MATCH_PARENT);
			dialogMessage.setContentView(view, params);
		}
		if (!TextUtils.isEmpty(msg)) {
			tv_msg_one.setText(msg);
		}
		if (!TextUtils.isEmpty(msg2)) {
			tv_msg_two.setText(msg2);
		} else {
			tv_msg_two.setText("");
		}
		// Removing the pending close gives a newer message its full display time.
		handler.removeMessages(UIHandler.MESSAGE_CLOESE_DIALOG);
		dialogMessage.show();
		Message message = handler.obtainMessage();
		message.what = UIHandler.MESSAGE_CLOESE_DIALOG;
		handler.sendMessageDelayed(message, time);
		message.obj = dialogCallBack;
	}

	@SuppressWarnings("deprecation")
	private class UIHandler extends Handler {
		public static final int AUTO_REFLESH_CALLING_ORDER = 1;
		public static final int AUTO_REFLESH_GRAB_ORDER_STATE = 2;
		public static final int AUTO_REFLESH_WATING_TIME = 3;
		public static final int WAITING_FOR_LOCATION_TO_UPDATE_UI = 4;
		public static final int MESSAGE_CLOESE_DIALOG = 6;

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_CLOESE_DIALOG:
				try {
					dialogMessage.dismiss();
					DialogCallBack backCall = (DialogCallBack) msg.obj;
					if (backCall != null) {
						backCall.afterDismissed();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case AUTO_REFLESH_CALLING_ORDER:
				getCallingOrder();
				break;
			case AUTO_REFLESH_GRAB_ORDER_STATE:
				getOrderState();
				break;
			case AUTO_REFLESH_WATING_TIME:
				try {
					if (tv_waite_time != null) {
						// Shows minutes and seconds, e.g. a waitingTime of 75 gives 01:15.
						tv_waite_time.setText(String.format("%02d",
								waitingTime / 60)
								+ ":"
								+ String.format("%02d", waitingTime % 60));
					}
					// At 600 s the grab is treated as cancelled: loops stop, dialogs close, the
					// call is dropped and polling resumes, and the return skips queuing another
					// tick.
					if (waitingTime >= service_time_out) {
						try {
							// 停止查询订单状态
							pauseLoopOrderState();
							handler.removeMessages(AUTO_REFLESH_WATING_TIME);
							if (dialogCancelGragCalling != null
									&& dialogCancelGragCalling.isShowing()) {
								dialogCancelGragCalling.dismiss();
							}
							dialogProcessing.dismiss();
							String s = TextUtils.isEmpty(grabOrder.getName()) ? ""
									: grabOrder.getName().substring(0, 1);
							showDialogMessage(s + "老板已取消订单", "", null, 3000);
							callingOrders.remove(grabOrder);
							saveOfflineCallingData();
							updateListView();
							loopCallingRequest();// 抢单单失败继续请求服务器看是否有新的呼叫
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
					Message temp = handler.obtainMessage();
					temp.what = AUTO_REFLESH_WATING_TIME;
					// The text is set before the increment, so the tick that shows 10:00 is also
					// the one that ends the wait.
					waitingTime++;
					handler.sendMessageDelayed(temp, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case WAITING_FOR_LOCATION_TO_UPDATE_UI:
				// Retries the list update until a location fix arrives.
				updateListView();
				break;
			}
		}
	};

	/**
	 * Handles push broadcasts whose JPush EXTRA_MESSAGE extra holds JSON with an action field.
	 */
	public class PushMessageBroadCastReceiver extends BroadcastReceiver {
		public static final String ACTION_PUSH_MESSAGE_EXPERTS_SERVICES = "ACTION_PUSH_MESSAGE_EXPERTS_SERVICES";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (PushMessageBroadCastReceiver.ACTION_PUSH_MESSAGE_EXPERTS_SERVICES
					.equals(intent.getAction())) {
				String action;
				JSONObject item;
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String message = bundle
							.getString(JPushInterface.EXTRA_MESSAGE);
					// An empty or unparseable message, or one without an action, is ignored.
					if (!TextUtils.isEmpty(message)) {
						try {
							item = new JSONObject(message);
							action = item.getString("action");
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					} else {
						return;
					}
					// Only userComplete and userCancleOrder change state; userNewCall, userChoosed
					// and any other action do nothing here.
					if ("userNewCall".equals(action)) {// 有新的orderNumber

					} else if ("userComplete".equalsIgnoreCase(action)) {
						try {
							String orderNum = item.getString("orderNum");
							// Finds the unfinished order with the pushed order number, shows a
							// message naming the farmer and removes the order.
							for (FarmerCallingOrder orderNumItem : unComplete) {
								if (orderNumItem.getOrderNum()
										.equals(orderNum)) {
									String firstName;
									if (TextUtils.isEmpty(orderNumItem
											.getName())) {
										firstName = "";
									} else {
										firstName = orderNumItem.getName()
												.substring(0, 1);
									}
									showDialogMessage(firstName + "老板已收到B超检测单",
											"", null, 3000);
									unComplete.remove(orderNumItem);
									// Breaking right after the remove leaves the for-each before
									// its iterator is used again, which would otherwise throw
									// ConcurrentModificationException.
									break;
								}
							}
							// The list is refreshed even when no order matched.
							updateListView();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if ("userCancleOrder".equalsIgnoreCase(action)) {// 订单已取消
						try {
							String orderNum = item.getString("orderNum");
							for (FarmerCallingOrder orderNumItem : unComplete) {
								if (orderNumItem.getOrderNum()
										.equals(orderNum)) {
									String firstName;
									if (TextUtils.isEmpty(orderNumItem
											.getName())) {
										firstName = "";
									} else {
										firstName = orderNumItem.getName()
												.substring(0, 1);
									}
									showDialogMessage(firstName + "老板已取消订单",
											"", null, 3000);
									unComplete.remove(orderNumItem);
									break;
								}
							}
							updateListView();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if ("userChoosed".equals(action)) {// 农户选择别人，或者取消订单

					}
				}
			}
		}
	}
}
