/*
 * Shows a farmer's live service order on a map and expert card. The bound farmer service pushes
 * each order update into orderStatusChanged, which closes the screen, opens the rating screen, or
 * requests the order detail. Each detail response fills the expert fields and calls refresh, which
 * redraws the card, the service-address marker and an expert marker that is either static or
 * animated toward its end point. While the screen is resumed, each response also queues
 * refreshRunable to ask again 20 seconds later. At stage 6 a second request fetches counts for a
 * completion panel whose button asks the binder to complete the order, and the title-bar button
 * opens a reasons dialog that asks it to cancel.
 */
package com.talnodex.cloudfarmer.activity.service.farmers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.service.BindFarmerServiceActivity;
import com.talnodex.cloudfarmer.activity.service.expert.ExpertOrderRateActivity;
import com.talnodex.cloudfarmer.adapter.SingleChoiseAdapter;
import com.talnodex.cloudfarmer.bean.ExpertDetailBasicInfo;
import com.talnodex.cloudfarmer.bean.HistoryOrderBean;
import com.talnodex.cloudfarmer.bean.didi.DiDiOrderVO;
import com.talnodex.cloudfarmer.custom.model.OrderHistoryDetailBean;
import com.talnodex.cloudfarmer.custom.request.FarmerOrderDetail;
import com.talnodex.cloudfarmer.custom.request.OrderHistoryDetailRequestVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.AmapAnimationUtil;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.talnodex.cloudfarmer.utils.MySpannableStringBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the head, call, cancel and complete buttons, and as the
 * map's info-window adapter, so the expert marker's bubble comes from getInfoWindow.
 */
public class FarmerOrderActivity extends BindFarmerServiceActivity implements
		OnClickListener, InfoWindowAdapter {

	private TextView rightBtn;

	private MapView mapView;
	private AMap map;
	private double serviceAddressLatitude; // 服务地址纬度
	private double serviceAddressLongitude; // 服务地址经度

	/**
	 * Latest order pushed by the service; getDetail, refresh and getCompleteInfo all read it, so
	 * none of them may run before orderStatusChanged has stored a non-null order.
	 */
	private DiDiOrderVO orderVO; // 滴滴订单

	private double expertStartLongitude; // 专家开始坐标经度

	private double expertStartLatitude; // 专家开始坐标纬度

	private double expertEndLongitude; // 专家终点坐标经度

	private double expertEndLatitude; // 专家终点坐标纬度

	private String expertName; // 专家姓名

	private String expertMobile; // 专家电话号码

	/**
	 * Holds -100 when the detail has no expYears; refresh then shows no years, and the head click
	 * passes -1 instead.
	 */
	private int expertExpYears; // 从业年

	private double avgScore; // 平均分

	private long expertUid; // 专家id

	private String expertHeadLink; // 专家头像

	/**
	 * Read from expertStartDate and expertEndDate, or 0 when absent; equal values make refresh
	 * draw the expert at the end point without animation.
	 */
	private long expertStartTime, expertEndTime; // 专家由起点到终点的时间

	private AmapAnimationUtil amapAnimationUtil;

	private TextView tvExpertName, tvExpertYear, tvExpertScore;

	private RatingBar tvExpertRating;

	private ImageView head;

	private View expertInfo;

	/**
	 * Decoded once in onCreate; refresh hands the map a mutable copy each time, so this bitmap
	 * itself stays unchanged.
	 */
	private Bitmap markerIcon;

	private View orderInfo;

	private TextView expertNotBegin;// 专家还未开始服务

	/**
	 * Taken from each detail response rather than the device clock, and compared against the two
	 * expert timestamps.
	 */
	private long currentSysTime;// 系统当前时间

	private TextView tv_detection, tv_pregnancy;

	private int detectionNumber, pregnancyNumber; // 专家检测数量，妊娠数量

	private OrderHistoryDetailBean orderBean;
	/**
	 * The chosen string itself, not its index, is what gets sent to the binder as the cancel
	 * reason.
	 */
	private String[] reasons = { "与专家协商一致", "我不想叫了", "已有别的专家提供", "其他原因" };
	private AlertDialog dialogCancelOrder;
	/**
	 * Only a detail response that arrives while this is true queues the next poll.
	 */
	private boolean resumed; // 界面是否处于前台

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farmer_didi_order);
		// The cast only holds while this drawable is a plain bitmap resource.
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable._hjbcsy_zhaunjai_x);
		markerIcon = drawable.getBitmap();
		initViews();
		initMap();
		// MapView needs its own onCreate with the saved state; the other lifecycle methods forward
		// to it the same way.
		mapView.onCreate(savedInstanceState);
	}

	private void initViews() {
		findViewById(R.id.llBack).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.tvTitle)).setText("订单详情");

		rightBtn = (TextView) findViewById(R.id.right_name);
		rightBtn.setOnClickListener(this);
		rightBtn.setText("取消");

		mapView = (MapView) findViewById(R.id.mapview);
		map = mapView.getMap();
		// Registers this activity so the map asks getInfoWindow for marker bubbles.
		map.setInfoWindowAdapter(this);
		tvExpertName = (TextView) findViewById(R.id.tv_name);
		tvExpertYear = (TextView) findViewById(R.id.tv_year);
		head = (ImageView) findViewById(R.id.iv_head);
		ImageView call = (ImageView) findViewById(R.id.iv_call);
		call.setOnClickListener(this);
		tvExpertRating = (RatingBar) findViewById(R.id.rate_bar);
		tvExpertScore = (TextView) findViewById(R.id.tv_score);
		expertNotBegin = (TextView) findViewById(R.id.tv_expert_not_begin);
		expertInfo = findViewById(R.id.rl_expertInfo);
		head.setOnClickListener(this);

		orderInfo = findViewById(R.id.ll_complete);
		tv_detection = (TextView) findViewById(R.id.tv_detection);
		tv_pregnancy = (TextView) findViewById(R.id.tv_pregnancy);
	}

	private void initMap() {
		UiSettings uiSettings = map.getUiSettings();
		// One animator for this map, used by refresh and onPause to stop any running marker
		// animation.
		amapAnimationUtil = new AmapAnimationUtil(map);
		uiSettings.setZoomGesturesEnabled(true);
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setScaleControlsEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the marker animation and the pending poll while the screen is not visible. Polling
		// starts again when onResume binds the service and its callback asks for the detail.
		resumed = false;
		amapAnimationUtil.removeAllAnimation();
		mapView.onPause();
		handler.removeCallbacks(refreshRunable);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a poll that is still queued, so no request fires after the screen is gone.
		handler.removeCallbacks(refreshRunable);
		mapView.onDestroy();
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	/**
	 * Stage 9 shows a non-cancelable dialog whose button deletes the order and finishes; stage 6
	 * asks for both the detail and the completion counts; stage 7 opens the rating screen with the
	 * order number and the last parsed expert name, then finishes; any other stage only asks for
	 * the detail. A null order ends the screen at once.
	 */
	@Override
	public void orderStatusChanged(DiDiOrderVO orderNum) {
		if (orderNum == null) {
			finish();
			return;
		} else {
			orderVO = orderNum;
			// Cancel is shown by default and hidden again for stages 9, 6 and 7.
			rightBtn.setVisibility(View.VISIBLE);
			if (orderVO.getStage() == 9) {// 专家取消订单
				rightBtn.setVisibility(View.INVISIBLE);
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setTitle("专家已取消");
				builder.setCancelable(false);
				builder.setPositiveButton("我知道了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								farmerBinder.deleteOrder();
								finish();
							}
						});
				builder.setMessage("取消原因：" + orderNum.getCancelReason());
				builder.show();
			} else if (orderNum.getStage() == 6) {// 专家服务完毕
				rightBtn.setVisibility(View.INVISIBLE);
				getDetail();
				getCompleteInfo();
			} else if (orderNum.getStage() == 7) {// 农户结束服务
				rightBtn.setVisibility(View.INVISIBLE);
				HistoryOrderBean.HistoryDataBean bean = new HistoryOrderBean.HistoryDataBean();
				bean.setOrderNum(orderNum.getOrderNum());
				bean.setName(expertName);
				Intent intent = new Intent();
				intent.setClass(this, ExpertOrderRateActivity.class);
				intent.putExtra("data", bean);
				// FLAG_ACTIVITY_FORWARD_RESULT passes any result this activity was started for on
				// to the rating screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(intent);
				finish();
			} else {
				getDetail();
			}
		}

	}

	private Handler handler = new Handler();

	private Runnable refreshRunable = new Runnable() {

		@Override
		public void run() {
			// Clears any other queued copy first, so overlapping responses that each posted a poll
			// collapse into this single request.
			handler.removeCallbacks(refreshRunable);
			getDetail();
		}
	};

	private void getDetail() {
		// The reply is routed to the method tagged with the same orderDetail key.
		FarmerOrderDetail request = new FarmerOrderDetail(orderVO.getOrderNum());
		request.request(getApplication(), "orderDetail", this);
	}

	@Response("orderDetail")
	public void resOrderDetail(JSONObject orderDetailMsg) {
		// Every detail response, including a null or failed one, schedules the next poll 20 s
		// later while the screen is resumed; after a pause the service callback asks again.
		if (resumed) {
			handler.postDelayed(refreshRunable, 20 * 1000);
		}
		if (orderDetailMsg != null) {
			// A missing result reads as -1; only 0 is handled, and any other value leaves the
			// screen as it was.
			int result = orderDetailMsg.optInt("result", -1);
			if (result == 0) {
				// Required keys use get methods, so a missing one throws and skips refresh with
				// the fields only partly updated; the expert coordinates and times use opt methods
				// and fall back to NaN or 0.
				try {
					JSONObject object = orderDetailMsg.getJSONObject("data");
					serviceAddressLatitude = object
							.getDouble("serviceAddressLatitude");
					serviceAddressLongitude = object
							.getDouble("serviceAddressLongitude");
					expertName = object.getString("expertName");
					expertMobile = object.getString("expertMobile");
					expertExpYears = object.optInt("expYears", -100);
					avgScore = object.getDouble("avgScore");
					expertUid = object.getLong("expertUid");
					expertHeadLink = object.optString("expertHeadLink");
					expertStartLatitude = object
							.optDouble("expertStartLatitude");
					expertStartLongitude = object
							.optDouble("expertStartLongitude");
					expertEndLatitude = object.optDouble("expertEndLatitude");
					expertEndLongitude = object.optDouble("expertEndLongitude");
					expertStartTime = object.optLong("expertStartDate");
					expertEndTime = object.optLong("expertEndDate");
					currentSysTime = object.optLong("currentSysTime");
					refresh();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Redraws everything from the fields last parsed: the expert card, then a cleared map with the
	 * service-address marker at zoom 14, then an expert marker unless the stage is 3.
	 */
	private void refresh() {
		expertInfo.setVisibility(View.VISIBLE);// 展示专家信息
		tvExpertName.setText(expertName);
		// An average of exactly 0 counts as no rating: the bar is hidden and the score text moves
		// to tv_type's left edge; a rule given 0 as its anchor clears the earlier placement.
		if (avgScore == 0) {
			tvExpertRating.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvExpertScore
					.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_type);
			params.addRule(RelativeLayout.RIGHT_OF, 0);
			tvExpertScore.setText("暂无评分");
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvExpertScore
					.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_LEFT, 0);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.rate_bar);
			tvExpertRating.setVisibility(View.VISIBLE);
			tvExpertRating.setRating((float) avgScore);
			// The raw double is printed, so 4.5 shows as 4.5 followed by the score unit.
			tvExpertScore.setText(avgScore + "分");
		}
		if (expertExpYears == -100) {
			tvExpertYear.setText("");// 无年限,不显示
		} else {
			tvExpertYear.setText(expertExpYears + "年");
		}

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.touxiang_big)
				.showImageOnFail(R.drawable.touxiang_big).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		ImageLoader.getInstance().displayImage(
				ImageUrl.getImageUrl(expertHeadLink), head, options);
		// Stops the old animation before map.clear removes its marker, so every response starts
		// from an empty map.
		amapAnimationUtil.removeAllAnimation();
		map.clear();
		MarkerOptions markerOptions = new MarkerOptions();// 设置Marker覆盖物的参数
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.my_position);// 获取bitmap对象
		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bm);// 传入Bitmap对象
		markerOptions.icon(icon);// 传入icon标注图片
		LatLng startLatLng = new LatLng(serviceAddressLatitude,
				serviceAddressLongitude);
		markerOptions.position(startLatLng);
		// Centred horizontally and anchored near the bottom, so the icon's lower edge sits on the
		// address.
		markerOptions.anchor(0.5F, 0.96774f);
		map.addMarker(markerOptions);
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				startLatLng, 14F);
		map.moveCamera(cameraUpdate);

		if (orderVO.getStage() == 3) {
			expertNotBegin.setVisibility(View.VISIBLE);// 专家指派，未开始订单
		} else {
			expertNotBegin.setVisibility(View.GONE);
			MarkerOptions markerOptions1 = new MarkerOptions();// 设置Marker覆盖物的参数
			Bitmap b = markerIcon.copy(Bitmap.Config.ARGB_8888, true);
			BitmapDescriptor icon1 = BitmapDescriptorFactory.fromBitmap(b);// 传入Bitmap对象
			markerOptions1.icon(icon1);// 传入icon标注图片
			LatLng endLatLng = new LatLng(expertEndLatitude,
					expertEndLongitude);
			// Straight-line metres from the address to the expert's end point, kept as the title
			// in kilometres with one decimal, for example 2360 m becomes 2.4; getInfoWindow reads
			// it back.
			float distance = AMapUtils.calculateLineDistance(startLatLng,
					endLatLng);
			markerOptions1.title(String.format("%.1f", distance / 1000F));
			markerOptions1.anchor(0.5F, 0.897959f);

			Marker marker;
			if (expertEndTime != expertStartTime) {// 开始时间与终点时间不同，专家途中
				// 计算专家的到达时间
				long dur = expertEndTime - expertStartTime;// 总耗时
				// Arrival is taken as one more interval after expertEndTime: start 1000 and end
				// 4000 give dur 3000 and arrival 7000.
				long expertArriveTime = expertEndTime + dur;
				// 系统当前时间不早于到达时间
				if (currentSysTime >= expertArriveTime) {
					markerOptions1.position(new LatLng(expertEndLatitude,
							expertEndLongitude));
					marker = map.addMarker(markerOptions1);
				} else {
					LatLng nowLocation = AmapAnimationUtil.getNowLocation(
							expertStartLatitude, expertStartLongitude,
							expertEndLatitude, expertEndLongitude,
							expertEndTime, expertArriveTime, currentSysTime);
					markerOptions1.position(nowLocation);
					marker = map.addMarker(markerOptions1);
					amapAnimationUtil.startAnimation(marker, new LatLng(
							expertEndLatitude, expertEndLongitude),
							expertArriveTime - currentSysTime);
				}
			} else {// 开始时间与终点时间相同，专家已到达
				markerOptions1.position(new LatLng(expertEndLatitude,
						expertEndLongitude));
				marker = map.addMarker(markerOptions1);
			}
			// Only the expert marker opens its distance bubble; the address marker never does.
			marker.showInfoWindow();
		}
	}

	private void getCompleteInfo() {
		// The reply goes to getHistoryOrderDetail, which fills the counts for the completion
		// panel.
		OrderHistoryDetailRequestVO vo = new OrderHistoryDetailRequestVO(
				orderVO.getOrderNum(), Constants.URL_SERVER
						+ "/order/getOrderDetailByOrderNum.do");
		vo.request(getApplication(), "get_order_history_detail", this);
	}

	@Response("get_order_history_detail")
	public void getHistoryOrderDetail(JSONObject data) {
		// A null reply means the request failed; a reply without data or either count throws and
		// leaves the panel hidden.
		if (data == null) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			return;
		} else {
			try {
				JSONObject orderDetail = data.getJSONObject("data");
				detectionNumber = orderDetail.getInt("detectionNumber");
				pregnancyNumber = orderDetail.getInt("pregnancyNumber");
				showOrderInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showOrderInfo() {
		tv_detection.setText(String.valueOf(detectionNumber));
		tv_pregnancy.setText(String.valueOf(pregnancyNumber));
		// The complete button is wired only here, so it responds only once the counts have
		// arrived.
		findViewById(R.id.btn_next).setOnClickListener(this);
		orderInfo.setVisibility(View.VISIBLE);
		// 拦截点击，避免穿透到下层视图
		orderInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public void onNetError() {
		Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onUserTimeOut() {

	}

	@Override
	public void onClick(View v) {
		// The head opens the expert's detail page built from the last parsed fields, with a fixed
		// field label; the call button dials directly through ACTION_CALL, which needs the
		// CALL_PHONE permission.
		switch (v.getId()) {
		case R.id.iv_head:
			ExpertDetailBasicInfo expertDetailBasicInfo = new ExpertDetailBasicInfo();
			expertDetailBasicInfo.setName(expertName);
			if (expertExpYears != -100) {
				expertDetailBasicInfo.setExpYears(expertExpYears);
			} else {
				expertDetailBasicInfo.setExpYears(-1);
			}
			expertDetailBasicInfo.setAvgScore(avgScore);
			expertDetailBasicInfo.setExpertField("B超");
			expertDetailBasicInfo.setUid(expertUid);
			expertDetailBasicInfo.setTel(expertMobile);
			expertDetailBasicInfo.setHeadLink(expertHeadLink);
			Intent intent = new Intent(FarmerOrderActivity.this,
					ExpertDetailActivity.class);
			intent.putExtra("data", expertDetailBasicInfo);
			startActivity(intent);
			break;
		case R.id.iv_call:
			if (TextUtils.isEmpty(expertMobile)) {
				Toast.makeText(this, "无电话号码", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ expertMobile));
			startActivity(it);
			break;
		case R.id.btn_next:
			// The screen does not change here; the next orderStatusChanged from the service
			// decides what follows.
			farmerBinder.completeOrder();
			break;
		case R.id.right_name:
			showDialogCancelOrder();
			break;
		default:
			break;
		}
	}

	@Override
	public View getInfoWindow(Marker marker) {
		TextView textView = new TextView(this);
		textView.setBackgroundResource(R.drawable.zfd_jg_beijing);
		MySpannableStringBuilder builder = new MySpannableStringBuilder(this);
		textView.setPadding((int) (10 * getResources().getDisplayMetrics().density), (int)(4 * getResources().getDisplayMetrics().density),
				(int) (10 * getResources().getDisplayMetrics().density), 0);
		builder.append("距离您还有");
		builder.append(marker.getTitle(), R.style.emphasisText);
		builder.append("公里");
		textView.setText(builder);
		return textView;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Null is enough here because getInfoWindow already supplies the full view.
		return null;
	}

	/**
	 * Builds the reasons dialog on first use and reuses it later, so the adapter keeps the last
	 * selection between openings.
	 */
	private void showDialogCancelOrder() {

		if (dialogCancelOrder == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_dialog_cancel_order, null);
			final TextView tv_confirm = (TextView) view
					.findViewById(R.id.tv_confirm);
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			ListView listView = (ListView) view.findViewById(R.id.listView);
			final List<String> data = Arrays.asList(reasons);
			final SingleChoiseAdapter adapter = new SingleChoiseAdapter(this,
					data);
			listView.setAdapter(adapter);
			dialogCancelOrder = builder.create();
			dialogCancelOrder.setCanceledOnTouchOutside(true);
			dialogCancelOrder.setCancelable(true);
			tv_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the adapter's current selection and sends that reason's text through
					// the binder.
					int position = adapter.getSelectionIndex();
					String reason = data.get(position);
					farmerBinder.cancelOrder(reason);
				}
			});
			tv_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogCancelOrder.dismiss();
				}
			});
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					adapter.setSelection(position);
					// Confirm is enabled by a row choice, tying the request to a selected reason.
					tv_confirm.setEnabled(true);
				}
			});
			// Setting the view after create still applies because the dialog has not been shown
			// yet.
			dialogCancelOrder.setView(view);
		}
		dialogCancelOrder.show();
	}
}
