/*
 * Shows one expert-service order, fetched by the "orderNum" intent extra, and takes the expert
 * through its steps. The detail response feeds updateUI, and the order's stage decides what it
 * shows: a set-out button, an arrived button, an inline B-scan form, a waiting panel, or a
 * cancellation message. A location listener started in onResume fills mapLocation and addressName;
 * updateUI waits for these, and they drive an arrow marker with the distance to the farm. One
 * UIHandler runs the one-second retry, the 15-second order-state poll and the auto-closing message
 * dialog. The B-scan form uploads photos one by one through chained callbacks, then submits the
 * counts with the returned paths.
 */
package com.talnodex.cloudfarmer.activity.service.expert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.activity.ShowPictureActivity;
import com.talnodex.cloudfarmer.adapter.SingleChoiseAdapter;
import com.talnodex.cloudfarmer.bean.didi.OrderDetail;
import com.talnodex.cloudfarmer.custom.request.ExpertsArrivedVO;
import com.talnodex.cloudfarmer.custom.request.ExpertsCancelOrderVO;
import com.talnodex.cloudfarmer.custom.request.ExpertsLoopStateVO;
import com.talnodex.cloudfarmer.custom.request.ExpertsProcessingOrderDetailVO;
import com.talnodex.cloudfarmer.custom.request.ExpertsSetOutVO;
import com.talnodex.cloudfarmer.custom.request.ExpertsSubmitBScanVO;
import com.talnodex.cloudfarmer.custom.request.FileUploadVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.utils.BitmapUtil;
import com.talnodex.cloudfarmer.utils.DeviceUtils;
import com.talnodex.cloudfarmer.utils.FileUtils;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.talnodex.cloudfarmer.utils.InputMethodUtil;
import com.talnodex.cloudfarmer.utils.JSONUtil;
import com.talnodex.cloudfarmer.utils.MySpannableStringBuilder;
import com.talnodex.cloudfarmer.utils.NetUtils;
import com.talnodex.cloudfarmer.utils.NumberUtils;
import com.talnodex.cloudfarmer.utils.ToastUtil;
import com.talnodex.cloudfarmer.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norrero.imageutil.PhotoCompressUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 专家服务 -- > 待提交B超单；处置中；已取消 */
public class ProcessingOrderDetail extends BaseActivity {

	/**
	 * Assigned only after initData has started the detail request; toasts and string lookups in
	 * the response callbacks go through it.
	 */
	private Context context;
	private FrameLayout rootView;
	private MapView mapview;
	private LinearLayout ll_content,llBack;
	private ImageView iv_head, iv_call;
	private TextView tv_name, tv_address;
	/**
	 * Taken from the intent in initData, sent with every request, and put back into the result
	 * intent on success or cancellation.
	 */
	private String orderNum;
	/**
	 * Null until toGetOrderDetail parses the response. After set-out, arrived and submit succeed,
	 * its stage is changed locally rather than fetched again. It is saved to and restored from the
	 * instance bundle.
	 */
	private OrderDetail orderDetail;
	/**
	 * Submit button of the B-scan form, assigned in showDialogBScanCheck; changeBtnState toggles
	 * it. The cancel dialog uses a local variable of the same name, not this field.
	 */
	private TextView tv_confirm;
	/**
	 * Kept so that each new fix removes the previous arrow before adding a new one; farm markers
	 * are not tracked, and each updateUI adds another.
	 */
	private Marker currentPositionMarker;
	// 地理编码
	private GeocodeSearch geocoderSearch;
	private DisplayImageOptions displayImageOptions;
	/**
	 * The B-scan form is inflated once and attached as an overlay inside the content's parent
	 * FrameLayout, not shown in a Dialog window.
	 */
	private View dialogBScanView;
	/**
	 * Null until showDialogBScanCheck first builds the form; onActivityResult checks it to decide
	 * whether the form must be built before a photo is added.
	 */
	private LinearLayout ll_imgs;
	/**
	 * Detection count input; leading zeros are stripped as the user types.
	 */
	private EditText tv_check_num;
	/**
	 * Pregnancy count input; it must not exceed the detection count when submitting.
	 */
	private EditText tv_pregnant_num;

	private TextView right_name;
	/**
	 * Built lazily on the first cancel tap and reused afterwards, so the list selection persists
	 * between openings.
	 */
	private AlertDialog dialogCancelOrder;

	private Button btn_arrived;
	/**
	 * Panel that replaces the map for stages 6 to 8, filled by updateUI with the waiting text.
	 */
	private LinearLayout ll_going_order;;

	/**
	 * 地图相关属性
	 */
	private AMap aMap;
	/**
	 * 定位相关属性
	 */
	private AMapLocation mapLocation;
	/**
	 * Recreated on every activate call; deactivate unregisters whichever instance was created
	 * last.
	 */
	private AMapLocationListener aMapLocationListener;

	/**
	 * Both lines are set only in the stage 6 to 8 branch of updateUI and use the first character
	 * of the customer name.
	 */
	private TextView tv_msg_ing_1;
	private TextView tv_msg_ing_2;

	/** 界面消息处理 */
	private class UIHandler extends Handler {
		/** 等待定位信息更新UI */
		public final static int WAITING_FOR_LOCATION_TO_UPDATE_UI = 1;
		/**
		 * Each message of this kind triggers one state request; the response schedules the next
		 * message, so the poll runs as a chain of single delayed messages.
		 */
		public final static int AUTO_REFLESH_GRAB_ORDER_STATE = 2;
		/**
		 * Posted two seconds after showDialogMessage opens the dialog; it carries the
		 * after-dismiss callback in msg.obj.
		 */
		public final static int MESSAGE_CLOESE_DIALOG = 3;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WAITING_FOR_LOCATION_TO_UPDATE_UI:
				// updateUI re-posts this message to itself every second while the address is still
				// empty, so the screen fills in once a location arrives.
				updateUI();
				break;
			case AUTO_REFLESH_GRAB_ORDER_STATE:
				getOrderState();
				break;
			case MESSAGE_CLOESE_DIALOG:
				try {
					// Dismisses first, then runs the callback if one was attached; a null callback
					// just closes the dialog. Any exception here, such as a null dialog, is
					// printed and swallowed.
					dialogMessage.dismiss();
					DialogCallBack dialogCallBack = (DialogCallBack) msg.obj;
					if(dialogCallBack != null){
						dialogCallBack.afterDismissed();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Created at field initialisation on the activity's thread, so all three message kinds run on
	 * the UI thread.
	 */
	private Handler handler = new UIHandler();
	/**
	 * Delay between order-state polls in milliseconds (15 s).
	 */
	private final int auto_reflesh_grab_order_state_time = 15 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exports_processing_order_detail);
		initView();
		initEvent();
		initData();
		// Set after initData, so the detail request is already issued when context becomes
		// non-null.
		context = this;
		// MapView needs the activity lifecycle forwarded; onResume, onPause, onSaveInstanceState
		// and onDestroy forward the matching calls.
		mapview.onCreate(savedInstanceState);
	}

	private void initView() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("订单详情");
		
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		// 地图
		mapview = (MapView) findViewById(R.id.mapview);
		// The info window adapter field is initialised with the object, so it is non-null here
		// even though it is declared further down.
		aMap = mapview.getMap();
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomGesturesEnabled(true);
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setScaleControlsEnabled(true);
		
		right_name = (TextView) findViewById(R.id.right_name);
		right_name.setText("取消");
		// Hidden until updateUI has both the order and an address; stage 6 to 8 hides it again.
		right_name.setVisibility(View.GONE);

		btn_arrived = (Button) findViewById(R.id.btn_arrived);

		ll_going_order = (LinearLayout) findViewById(R.id.ll_going_order);
		tv_msg_ing_1 = (TextView) findViewById(R.id.tv_msg_ing_1);
		tv_msg_ing_2 = (TextView) findViewById(R.id.tv_msg_ing_2);
	}
	
	private void initEvent(){
		llBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		right_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialogCancelOrder();
			}
		});
		
		btn_arrived.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs a network and a loaded order. Stage 3 sends set-out. Stage 4 sends arrived
				// only after a location fix exists; before that, a tap only shows the "locating"
				// toast. Other stages do nothing on tap.
				if (NetUtils.isNetworkAvailable(ProcessingOrderDetail.this)) {
					if (orderDetail != null) {
						if (orderDetail.getStage() == 3) {// 设置出发
							sendSetOut();
						} else if (orderDetail.getStage() == 4) {// 达到目的地
							if (mapLocation == null || orderDetail == null) {
								ToastUtil.showToast(
										ProcessingOrderDetail.this, "定位中...");
							} else {
								sendArrived();
							}
						}
					}
				} else {
					ToastUtil.showToast(ProcessingOrderDetail.this,
							context.getString(R.string.network_error));
				}
			}
		});
		
		
		iv_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (orderDetail != null) {
					if (!TextUtils.isEmpty(orderDetail.getMobile())) {
						try {
							// ACTION_CALL dials directly. Any exception from starting it, such as
							// a SecurityException when the call permission is missing, is printed
							// and the tap does nothing.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + orderDetail.getMobile()));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		// Stops the poll so a pending message does not send a request after finishing;
		// RESULT_CANCELED tells the caller the order was not changed here.
		handler.removeMessages(UIHandler.AUTO_REFLESH_GRAB_ORDER_STATE);
		InputMethodUtil.hideSoftKeyboard(this);
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
		// Location updates are requested on each resume and removed on each pause, so the listener
		// only runs while the screen is visible.
		activate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every pending retry, poll and dialog-close message so none of them run against a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
		mapview.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
		// pic_path and pic_name name the file the camera is writing. They are saved so that
		// addPicture can still find the file if the activity is recreated while the camera is in
		// front.
		if(!TextUtils.isEmpty(pic_path)){
			outState.putString("pic_path", pic_path);
		}
		if(!TextUtils.isEmpty(pic_name)){
			outState.putString("pic_name", pic_name);
		}
		if(orderDetail != null){
			outState.putSerializable("orderDetail" , orderDetail);
		}
		if(!TextUtils.isEmpty(addressName)){
			outState.putString("addressName", addressName);
		}
		if(picPath != null){
			outState.putStringArrayList("picPath", picPath);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try{
			// Keys that were not saved come back as null; any other failure while restoring is
			// printed and the remaining fields keep their defaults.
			pic_path = savedInstanceState.getString("pic_path");
			pic_name = savedInstanceState.getString("pic_name");
			orderDetail = (OrderDetail) savedInstanceState.getSerializable("orderDetail");
			addressName = savedInstanceState.getString("addressName");
			picPath = savedInstanceState.getStringArrayList("picPath");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
		// Unregisters the location listener created in activate.
		deactivate();
	}

	/**
	 * Waits for both the order and an address before drawing. Once both are present, it shows the
	 * cancel action and clears pending retry and poll messages. It then sets up the view for the
	 * stage. Stages 3, 4 and 5 start a new poll chain through getOrderState, and stage 5 also
	 * opens the B-scan form. The header and markers are drawn for every stage.
	 */
	private void updateUI() {
		if (orderDetail != null) {
			// Example: stage 4 with addressName still "" posts a retry in 1000 ms, and again every
			// second, until the listener or geocoder sets addressName. Stages 6 and above skip
			// this wait.
			if ((TextUtils.isEmpty(addressName)) && orderDetail.getStage() < 6) {// 判断:获取不到地址，刷新UI
				Message msg = handler.obtainMessage();
				msg.what = UIHandler.WAITING_FOR_LOCATION_TO_UPDATE_UI;
				handler.sendMessageDelayed(msg, 1000);
			} else {
				right_name.setVisibility(View.VISIBLE);
				// Removing both kinds before branching keeps at most one retry and one poll chain
				// alive when updateUI runs more than once.
				handler.removeMessages(UIHandler.WAITING_FOR_LOCATION_TO_UPDATE_UI);
				handler.removeMessages(UIHandler.AUTO_REFLESH_GRAB_ORDER_STATE);
				if (orderDetail.getStage() == 3) {
					getOrderState();
					btn_arrived.setText(context.getString(R.string.setOut));
					btn_arrived.setVisibility(View.VISIBLE);
					mapview.setVisibility(View.VISIBLE);
					ll_going_order.setVisibility(View.GONE);
				} else if (orderDetail.getStage() == 4) {
					getOrderState();
					btn_arrived.setText(context.getString(R.string.arrived));
					btn_arrived.setVisibility(View.VISIBLE);
					mapview.setVisibility(View.VISIBLE);
					ll_going_order.setVisibility(View.GONE);
				} else {// 其他状态不显示按钮
					btn_arrived.setVisibility(View.GONE);
					if (orderDetail.getStage() == 5) {
						getOrderState();
						mapview.setVisibility(View.VISIBLE);
						ll_going_order.setVisibility(View.GONE);
						showDialogBScanCheck();
					}
					if(orderDetail.getStage() == 9){
						// Only the first character of the name is shown; an empty or null name
						// gives "" so substring is never called on it.
						String firstName = TextUtils.isEmpty(orderDetail.getName()) ? "" : orderDetail.getName().substring(0, 1);
						// When the loaded order is already in stage 9, the dialog closes after two
						// seconds and onBackPressed leaves the screen.
						showDialogMessage(firstName + "老板已取消订单", "", new DialogCallBack() {
							@Override
							public void afterDismissed() {
								onBackPressed();
							}
						});
					}else if(orderDetail.getStage() >= 6 && orderDetail.getStage() < 9){
						right_name.setVisibility(View.GONE);
						mapview.setVisibility(View.GONE);
						ll_going_order.setVisibility(View.VISIBLE);
						String s1 = TextUtils.isEmpty(orderDetail.getName()) ? "" : orderDetail.getName().substring(0, 1);
						tv_msg_ing_1.setText("等待"+s1+"老板确认“收到B超检测单”");
						tv_msg_ing_2.setText(s1+"老板确认后，订单完成");
					}
				}
				ImageLoader.getInstance().displayImage(
						ImageUrl.getImageUrl(orderDetail.getHeadLink()),
						iv_head, displayImageOptions);
				// Shown as the first character of the name followed by the honorific suffix.
				String s1 = TextUtils.isEmpty(orderDetail.getName()) ? "" :orderDetail.getName().substring(0, 1);
				tv_name.setText(s1 + "老板");
				tv_address.setText(orderDetail.getServiceAddress());
				// Each call adds another farm marker because the old one is not removed; the arrow
				// is replaced instead.
				addFramerMarker();
				addCurrentPostionMarker();
			}
		}
	}

	/** 要接单的农场 */
	private void addFramerMarker() {
		// Inflates the marker layout and loads the head image into it. The marker is built from
		// the view only after the load completes or fails, so the icon snapshot holds the image or
		// the fallback drawable. A cancelled load adds no marker.
		if (orderDetail != null) {
			View view = LayoutInflater.from(this).inflate(R.layout.layout_map_maker_postion, null);
			RoundedImageView iv_head = (RoundedImageView) view.findViewById(R.id.iv_head);
			ImageLoader.getInstance().displayImage(ImageUrl.getImageUrl(orderDetail.getHeadLink()), iv_head, displayImageOptions, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View loadedView) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {
							addMarker();
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
							addMarker();
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View loadedView) {
						}

						private void addMarker(){
							// The farm position comes from the order's service address
							// coordinates; anchor 0.5/0.5 centres the icon on that point.
							MarkerOptions markerOptions = new MarkerOptions()
							.position(new LatLng(orderDetail.getServiceAddressLatitude(),
									orderDetail.getServiceAddressLongitude()))
							.icon(BitmapDescriptorFactory.fromView(view))
									/** 锚点 */
									.anchor(0.5f, 0.5f);
							aMap.addMarker(markerOptions);
						}
					});
		}
	}

	/** 当前位置 */
	private void addCurrentPostionMarker() {
		// Does nothing until mapLocation is set. The arrow icon is rotated toward the farm in screen
		// coordinates, and the distance text goes into the marker title for the info window.
		if (orderDetail != null && mapLocation != null) {
			LatLng current = new LatLng(mapLocation.getLatitude(),
					mapLocation.getLongitude());
			LatLng farmerPosition = new LatLng(
					orderDetail.getServiceAddressLatitude(),
					orderDetail.getServiceAddressLongitude());

			// Both points are converted to screen pixels, so the arrow's angle depends on the
			// current camera position and zoom.
			Projection projection = aMap.getProjection();
			Matrix mMatrix = new Matrix();
			mMatrix.reset();// 初始化Matrix对象
			mMatrix.setRotate(getRotate(projection.toScreenLocation(current),
					projection.toScreenLocation(farmerPosition)));// 根据旋转角度，设置旋转的Matrix

			// The icon is decoded again for every fix and rotated through createBitmap with the
			// matrix; the filter flag smooths the rotated pixels.
			Bitmap mDrawable_direct = BitmapFactory.decodeResource(
					getResources(), R.drawable.ddxq_icon01_x);
			Bitmap mBitmapRotate = Bitmap.createBitmap(mDrawable_direct, 0, 0,
					mDrawable_direct.getWidth(), mDrawable_direct.getHeight(),
					mMatrix, true);

			MarkerOptions markerPosition = new MarkerOptions()
					/** 当前位置 */
					.position(current)
					/** icon */
					.icon(BitmapDescriptorFactory.fromBitmap(mBitmapRotate))
					.anchor(0.5f, 0.5f).title(getDistance(current,
									farmerPosition));
			// Keeps a single current-position marker on the map.
			if(currentPositionMarker != null){
				currentPositionMarker.remove();
			}
			currentPositionMarker = aMap.addMarker(markerPosition);
			// 我们让当前位置显示为infowindow
			currentPositionMarker.showInfoWindow();
		}
	}

	/**
	 * Builds the info window for any marker that shows one; only the current-position arrow calls
	 * showInfoWindow. Padding is 10, 4, 10 and 0 dp scaled by density, so at density 2.0 it is 20,
	 * 8, 20 and 0 px.
	 */
	private AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
		@Override
		public View getInfoWindow(Marker marker) {
			TextView tv = new TextView(ProcessingOrderDetail.this);
			tv.setBackgroundResource(R.drawable.zfd_jg_beijing);
			MySpannableStringBuilder builder = new MySpannableStringBuilder(
					ProcessingOrderDetail.this);
			tv.setPadding(
					(int) (10 * getResources().getDisplayMetrics().density),
					(int) (4 * getResources().getDisplayMetrics().density),
					(int) (10 * getResources().getDisplayMetrics().density),
					(int) (0 * getResources().getDisplayMetrics().density));
			builder.append("距客户还有");
			builder.append(marker.getTitle(), R.style.emphasisText);
			builder.append("公里");
			tv.setText(builder);
			return tv;
		}

		@Override
		public View getInfoContents(Marker marker) {
			// Returning null here leaves the whole window to getInfoWindow's view.
			return null;
		}
	};
	
	/**
	 * Every call creates a fresh geocoder and listener and requests "lbs" location data every 5
	 * seconds or 50 metres. The listener stores each successful fix in mapLocation. It gets
	 * addressName from the fix itself or from an asynchronous reverse geocode.
	 */
	public void activate() {
		LocationManagerProxy mAMapLocationManager = LocationManagerProxy
				.getInstance(ProcessingOrderDetail.this);
		mAMapLocationManager.setGpsEnable(true);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// Only result code 0 with a non-null formatted address overwrites addressName; a
				// failed search leaves the last value.
				if (rCode == 0) {
					if (result != null && result.getRegeocodeAddress() != null
							&& result.getRegeocodeAddress().getFormatAddress() != null) {
						addressName = result.getRegeocodeAddress().getFormatAddress();
					}
				}
			}
			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
				
			}
		});

         
		aMapLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				if (aMapLocation != null) {
					// Fixes with a non-zero error code are ignored entirely: no address, no camera
					// move and no marker.
					if (aMapLocation.getAMapException().getErrorCode() == 0) {
						// An "lbs" fix already carries an address; any other provider's fix is
						// sent to reverse geocoding, whose result arrives later in
						// onRegeocodeSearched.
						if(aMapLocation.getProvider().equalsIgnoreCase("lbs")){
							addressName = aMapLocation.getAddress();
						}else{
							LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
							getAddress(latLonPoint);
						}
						/** 屏幕中心(centerMap) */
						aMap.moveCamera(CameraUpdateFactory
								.changeLatLng(new LatLng(aMapLocation
										.getLatitude(), aMapLocation
										.getLongitude())));
						/** 是否为多次定位 */
						if (mapLocation != null) {
							// Every fix stores mapLocation and redraws the arrow and
							// distance here.
							mapLocation = aMapLocation;
							addCurrentPostionMarker();
						} else {
							/** 是否为首次定位 */
							mapLocation = aMapLocation;
							addCurrentPostionMarker();
						}
					}
				}
			}
			@Override
			public void onLocationChanged(Location location) {
				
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
		
		//注册定位事件和位置变化监听  
		mAMapLocationManager.requestLocationData("lbs",
				5*1000, 50, aMapLocationListener);
	}

	public void deactivate() {
		// If activate never ran, the listener is null and nothing is removed.
		if (aMapLocationListener != null) {
			LocationManagerProxy mAMapLocationManager = LocationManagerProxy
					.getInstance(this);
			mAMapLocationManager.removeUpdates(aMapLocationListener);
		}
	}

	
	/**
	 * Searches within 200 metres of the point; the answer comes back asynchronously through the
	 * listener set in activate, so geocoderSearch must already exist.
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
		"autonavi");
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * Empty until the first address arrives. updateUI waits on it, and addPicture puts it into the
	 * photo watermark.
	 */
	private String addressName = "";
	private void initData() {
		orderNum = getIntent().getStringExtra("orderNum");
		// A missing or failed head image falls back to the small avatar drawable; images are
		// cached in memory and on disk and sampled down by powers of two.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.touxiang_small)
				.showImageOnFail(R.drawable.touxiang_small).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		getOrderDetail();
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	/**
	 * The reason list comes from the cancel_order_reason string array. Tapping a row sets the
	 * adapter's selection and enables confirm. Confirm sends the text of the selected entry when a
	 * network is available.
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
			final List<String> data = Arrays.asList(getResources()
					.getStringArray(R.array.cancel_order_reason));
			final SingleChoiseAdapter adapter = new SingleChoiseAdapter(this,
					data);
			listView.setAdapter(adapter);
			dialogCancelOrder = builder.create();
			dialogCancelOrder.setCanceledOnTouchOutside(true);
			dialogCancelOrder.setCancelable(true);
			tv_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!NetUtils.isNetworkAvailable(ProcessingOrderDetail.this)) {
						ToastUtil.showToast(ProcessingOrderDetail.this,
								context.getString(R.string.network_error));
					} else {
						cancelOrder(data.get(adapter.getSelectionIndex()));
					}
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closing the dialog keeps it for reuse, along with the current selection.
					dialogCancelOrder.dismiss();
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					adapter.setSelection(position);
					tv_confirm.setEnabled(true);
				}
			});
			dialogCancelOrder.setView(view);
		}
		dialogCancelOrder.show();
	}
	
	/**
	 * Absolute paths of the taken photos, newest first; index 0 matches the first thumbnail in
	 * ll_imgs. The take-photo button allows at most 9 entries.
	 */
	private ArrayList<String> picPath = new ArrayList<String>();
	
	/**
	 * Enables submit only when both trimmed counts are non-empty and at least one photo exists.
	 * For example, counts 10 and 3 with no photo leave it disabled.
	 */
	private void changeBtnState(){
		if(!TextUtils.isEmpty(tv_check_num.getText().toString().trim()) &&
				!TextUtils.isEmpty(tv_pregnant_num.getText().toString().trim()) &&
				(picPath.size() != 0)){
			tv_confirm.setEnabled(true);
			tv_confirm.setClickable(true);
		}else{
			tv_confirm.setEnabled(false);
			tv_confirm.setClickable(false);
		}
	}

	private void showDialogBScanCheck() {
		// The form views are inflated once. Later calls re-add the same view to the parent of
		// ll_content unless it is already attached.
		if (rootView == null || dialogBScanView == null) {
			// The content's parent is cast to FrameLayout, so the form is drawn over the screen
			// content.
			rootView = (FrameLayout) ll_content.getParent();
			dialogBScanView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_b_scan_check, null);
			ll_imgs = (LinearLayout) dialogBScanView.findViewById(R.id.ll_imgs);
			tv_check_num = (EditText) dialogBScanView.findViewById(R.id.tv_check_num);
			tv_pregnant_num = (EditText) dialogBScanView.findViewById(R.id.tv_pregnant_num);
			tv_check_num.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// 去掉开头的0
					String txt = tv_check_num.getText().toString().trim();
					if(!TextUtils.isEmpty(txt) && txt.startsWith("0")){
						if(txt.length() > 1){
							txt = txt.substring(1, txt.length());
						}else{
							txt = "";
						}
						tv_check_num.setText(txt);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					// Runs after every edit, including the ones made by zero stripping, so the
					// submit state stays current.
					changeBtnState();
				}
			});
			tv_pregnant_num.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					changeBtnState();
				}
			});
			ImageView iv_take_photo = (ImageView) dialogBScanView.findViewById(R.id.iv_take_photo);//拍照
			tv_confirm = (TextView) dialogBScanView.findViewById(R.id.tv_confirm);
			tv_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						InputMethodUtil.hideSoftKeyboard(ProcessingOrderDetail.this);
						String check_num = tv_check_num.getText().toString();
						String pregnant_num = tv_pregnant_num.getText().toString().trim();
						// A count that is not a number throws NumberFormatException; the catch
						// prints it and nothing is sent. Example: detection 10 and pregnancy 12
						// shows the toast and stops.
						int check = Integer.valueOf(check_num);
						int pregnant = Integer.valueOf(pregnant_num);
						if(pregnant > check){
							ToastUtil.showToast(ProcessingOrderDetail.this, "怀孕数不能大于检测数");
						}else{
							if(!NetUtils.isNetworkAvailable(ProcessingOrderDetail.this)){
								ToastUtil.showToast(ProcessingOrderDetail.this, context.getString(R.string.network_error));
							}else{
								// Each submit starts the upload from the first photo with an empty
								// path list, so a retry after a failed upload sends every photo
								// again.
								currentUploadFile = 0;
								uploadedFilePath = new JSONArray();
								createProgress("提示:", "正在处理，请稍候...");
								uploadImages();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			iv_take_photo.setOnClickListener(new View.OnClickListener() {// 拍照
						@Override
						public void onClick(View v) {
							InputMethodUtil.hideSoftKeyboard(ProcessingOrderDetail.this);
							// The count of taken photos limits new captures to 9.
							if(picPath.size() < 9){
								takePhoto();
							}else{
								ToastUtil.showToast(ProcessingOrderDetail.this, "最多上传9张照片");
							}
						}
					});
		}
		// Width is the screen width minus 16 dp; at 1080 px and density 3 that is 1080 − 48 = 1032
		// px.
		android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels - 16 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
		// 在父容器中居中显示
		layoutParams.gravity = Gravity.CENTER;
		// showDialogBScanCheck can run from updateUI, the arrived response and onActivityResult.
		// Adding only when the form is detached avoids the exception addView throws for a child
		// that already has a parent.
		if (dialogBScanView.getParent() == null) {
			rootView.addView(dialogBScanView, layoutParams);
		}
	}

	/** 移除检测单填写界面  */
	private void dismissBScan(){
		// Only detaches the form; its views, inputs and photo list stay in memory.
		if(rootView != null && dialogBScanView != null){
			rootView.removeView(dialogBScanView);
		}
	}

	private String pic_path ;
	private String pic_name ;
	/**
	 * Loads the captured file scaled (640 passed to BitmapUtil) and stamps the time plus
	 * addressName, or the order's service address when addressName is empty. It rewrites the same
	 * file as JPEG quality 90, then records the path and a thumbnail at the front. Any failure,
	 * such as a missing file, is printed and nothing is added.
	 */
	private void addPicture(){
		try {
			File file = new File(pic_path, pic_name);
			Uri uri = Uri.fromFile(file);
			Bitmap bitmap = BitmapUtil.getBitmapToMemory(this, uri, 640, -1);
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
			// The "yyyy-MM-dd HH:mm" time is followed directly by the address with no separator.
			String waterText = df.format(new Date());// new Date()为获取当前系统时间
			if (!TextUtils.isEmpty(addressName)) {
				waterText = waterText + addressName;
			}else{
				waterText = waterText + orderDetail.getServiceAddress();
			}
			bitmap = BitmapUtil.watermarkBitmap(bitmap, waterText);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			bitmap.recycle();
			picPath.add(0, file.getAbsolutePath());
			
			View view = LayoutInflater.from(this).inflate(R.layout.layout_img_preview, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)//设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
			.displayer(new RoundedBitmapDisplayer(5))//设置图片圆角,0不生效
			.build();//构建完成
			ImageLoader.getInstance().displayImage(uri.toString(), iv, displayImageOptions);
			// The image's tag holds the URI string opened in ShowPictureActivity; the outer view's
			// tag holds the absolute path used for deletion.
			iv.setTag(uri.toString());
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = v.getTag().toString();
					if(!TextUtils.isEmpty(path)){
						Intent intent = new Intent(ProcessingOrderDetail.this, ShowPictureActivity.class);
						intent.putExtra("path", path);
						startActivity(intent);
					}
				}
			});
			ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the first entry in picPath equal to this thumbnail's path, then
					// re-checks whether submit stays enabled.
					picPath.remove(view.getTag().toString());
					ll_imgs.removeView(view);
					changeBtnState();
				}
			});
			view.setTag(file.getAbsolutePath());
			// Thumbnails are 46.5 dp square with a 3.5 dp left margin, converted to pixels by
			// DeviceUtils.
			int size = DeviceUtils.dip2px(this, 46.5f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = DeviceUtils.dip2px(this, 3.5f);
			view.setLayoutParams(params);
			ll_imgs.addView(view, 0);
			changeBtnState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/** 拍照 */
	private final static int PHOTO_TAKE = 6;
	/**
	 * Names the file by the current milliseconds and passes its file URI as EXTRA_OUTPUT so the
	 * camera writes the full image there. The result comes back to onActivityResult under
	 * PHOTO_TAKE.
	 */
	public void takePhoto() {
		pic_path = FileUtils.getAPPStorageDirectory(this);
		pic_name = String.valueOf(System.currentTimeMillis()) + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pic_path, pic_name)));
		startActivityForResult(intent, PHOTO_TAKE);
	}
	
	/**
	 * 提交检测单
	 * orderNum   订单编号
    detectionNumber   检测数(必填)
    pregnancyNumber   怀孕数(必填)
    imgs        图片数组
	 */
	private void submitBScan(){
		try {
			String check_num = tv_check_num.getText().toString().trim();
			String pregnant_num = tv_pregnant_num.getText().toString().trim();
			// The counts were checked in the confirm handler; uploadedFilePath holds the server
			// paths in the same order as picPath.
			int detectionNumber = Integer.parseInt(check_num);
			int pregnancyNumber = Integer.parseInt(pregnant_num);
			ExpertsSubmitBScanVO bScanVO = new ExpertsSubmitBScanVO(orderNum, detectionNumber, pregnancyNumber, uploadedFilePath);
			bScanVO.request(getApplication(), "toSubmitBScan", this);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	  {
		"result":"0",
		"desc":"成功",
		"rewardCoins":"", # 奖励的金额
	} result=0
	 */
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "toSubmitBScan")
	public void toSubmitBScan(JSONObject json){
		// The progress dialog closes for every response, whatever its result.
		dissmissProgress();
		if (json != null) {
			try {
				int result = json.getInt("result");
				// On result 0, the stage is set to 6 locally, the form is removed and the caller
				// gets RESULT_OK with the order number. A missing or zero rewardCoins picks the
				// plain completion toast. Result 1 shows the server's desc; other results do
				// nothing.
				if (result == 0) {
					int rewardCoins = 0;
					if(json.has("rewardCoins")){
						rewardCoins = json.getInt("rewardCoins");
					}
					orderDetail.setStage(6);
					dismissBScan();
					String firstName = TextUtils.isEmpty(orderDetail.getName()) ? "" :orderDetail.getName().substring(0, 1);
					if(rewardCoins == 0){
						ToastUtil.showToast(context, firstName + "老板确认收到B超单后，该订单完成");
					}else{
						ToastUtil.showToast(context, firstName + "老板确认B超单后，给您发放现金补助");
					}
					Intent intent = new Intent();
					intent.putExtra("orderNum", orderNum);
					setResult(RESULT_OK, intent);
					finish();
				} else if (1 == result) {
					String desc = json.getString("desc");
					Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Index into picPath of the photo being uploaded; reset to 0 by the confirm handler.
	 */
	private int currentUploadFile;//当前上传的文件
	private JSONArray uploadedFilePath ;
	/**
	 * Compresses picPath[currentUploadFile] to upload bytes (640, 90) and sends it under the field
	 * "file" with the user ID. The JSONObject overload below receives the response and continues
	 * the chain.
	 */
	private void uploadImages(){
		try {
			File file = new File(picPath.get(currentUploadFile));
			FileUploadVO f = new FileUploadVO(CFApplication.config.getUserID());
			byte[] bitmapUploadBytes = PhotoCompressUtil.getBitmapUploadBytes(this, Uri.fromFile(file), getContentResolver(), 640, 90);
			f.setFile("file", bitmapUploadBytes, file.getName());
			f.request(getApplication(), "uploadImages", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 上传图片成功回调
	 */
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "uploadImages")
	public void uploadImages(JSONObject json) {
		try {
			// Example with three photos: uploading index 0 returns a path, 1 ≠ 3, so index 1 is
			// uploaded; after the third path, 3 == 3 and submitBScan runs.
			if (json != null && json.has("result") && json.getInt("result") == 0 && json.has("path")) {// 上传成功
				String uploaded = json.getString("path");
				uploadedFilePath.put(uploaded);
				if (uploadedFilePath.length() == picPath.size()) {
					submitBScan();
				} else {
					currentUploadFile++;
					uploadImages();
				}
			}else{
				// A failed or incomplete response stops the upload and closes the progress
				// dialog, so the form can be submitted again.
				dissmissProgress();
				ToastUtil.showToast(this, "图片上传失败，请重试");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PHOTO_TAKE:// 拍照
			if (resultCode == RESULT_OK) {
				// After a recreation while the camera was open, the form views do not exist yet;
				// building them first gives addPicture an ll_imgs to add to.
				if (ll_imgs == null) {
					showDialogBScanCheck();
				}
				addPicture();
			}
			break;

		default:
			break;
		}
	}

	private void getOrderDetail() {
		// The response goes to toGetOrderDetail through the "toGetOrderDetail" key.
		ExpertsProcessingOrderDetailVO processOrderDetailVO = new ExpertsProcessingOrderDetailVO(orderNum);
		processOrderDetailVO.request(getApplication(), "toGetOrderDetail",this);
	}
	
	/** 服务单详情 */
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "toGetOrderDetail")
	public void toGetOrderDetail(JSONObject json) {
		if (json != null) {
			try {
				int result = json.getInt("result");
				// Result 0 with data replaces orderDetail and redraws; result 1 shows desc;
				// anything else leaves the screen as it is.
				if (result == 0 && json.has("data")) {
					JSONObject detail = json.getJSONObject("data");
					orderDetail = JSONUtil.toBean(detail, OrderDetail.class);
					updateUI();
				} else if (1 == result) {
					String desc = json.getString("desc");
					Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/** 设置出发 */
	private void sendSetOut() {
		ExpertsSetOutVO processOrderSetOutVO = new ExpertsSetOutVO(orderNum);
		processOrderSetOutVO.request(getApplication(), "toSetOut", this);
	}
	
	/** 设置出发 */
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "toSetOut")
	public void toSetOut(JSONObject json) {
		if (json != null) {
			try {
				int result = json.getInt("result");
				if (result == 0) {
					// Setting stage 4 locally makes the next button tap send arrived. The running
					// poll is left as it is.
					orderDetail.setStage(4);
					btn_arrived.setText(context.getString(R.string.arrived));
					ToastUtil.showToast(this, "行程已开始");
				} else if (1 == result) {
					String desc = json.getString("desc");
					Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/** 达到目的地 */
	private void sendArrived() {
		ExpertsArrivedVO processOrderArrivedVO = new ExpertsArrivedVO(orderNum);
		processOrderArrivedVO.request(getApplication(), "toSendArrived", this);
	}
	
	/** 达到目的地 */
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "toSendArrived")
	public void toSendArrived(JSONObject json) {
		if (json != null) {
			try {
				int result = json.getInt("result");
				if (result == 0) {
					// Setting stage 5 hides the button and opens the B-scan form at once, without
					// waiting for a new detail response.
					orderDetail.setStage(5);
					btn_arrived.setVisibility(View.GONE);
					showDialogBScanCheck();
				} else if (1 == result) {
					String desc = json.getString("desc");
					Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void cancelOrder(String reason) {
		ExpertsCancelOrderVO cancelOrderVO = new ExpertsCancelOrderVO(orderNum, reason);
		cancelOrderVO.request(getApplication(), "toCancelOrder", this);
	}
	
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "toCancelOrder")
	public void toCancelOrder(JSONObject json) {
		if (json != null) {
			try {
				int result = json.getInt("result");
				if (result == 0) {
					// The order number goes back to the caller with RESULT_OK, the same way as
					// after a successful submit.
					dialogCancelOrder.dismiss();
					Intent intent = new Intent();
					intent.putExtra("orderNum", orderNum);
					setResult(RESULT_OK, intent);
					finish();
				} else if (1 == result) {
					String desc = json.getString("desc");
					Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Schedules one poll 15 seconds from now; toLoopOrderState calls it again after each
	 * non-cancelled response.
	 */
	private void loopOrderState(){
		Message msg = handler.obtainMessage();
		msg.what = UIHandler.AUTO_REFLESH_GRAB_ORDER_STATE;
		handler.sendMessageDelayed(msg, auto_reflesh_grab_order_state_time);
	}
	
	private void getOrderState(){
		ExpertsLoopStateVO loopStateVO = new ExpertsLoopStateVO(orderNum);
		loopStateVO.request(getApplication(), "toLoopOrderState", this);
	}
	
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "toLoopOrderState")
	public void toLoopOrderState(JSONObject json) {
		// A null or malformed response lands in the catch and schedules nothing, which ends the
		// poll chain until updateUI starts a new one.
		try {
			int result = json.getInt("result");
			if (result == 0) {
				JSONObject data = json.getJSONObject("data");
				// Any stage other than 9 keeps polling. Stage 9 stops the poll and shows the
				// canceller's initial, plus the reason when present, then leaves after the dialog
				// closes.
				if(data.getInt("stage") != 9){
					loopOrderState();
				}else{
					handler.removeMessages(UIHandler.AUTO_REFLESH_GRAB_ORDER_STATE);
					data.getLong("cancelId");
					String cancelName = data.getString("cancelName");
					String s1 = TextUtils.isEmpty(cancelName) ? "" :cancelName.substring(0, 1);
					if(data.has("cancelReason")){
						String cancelReason = data.getString("cancelReason");
						showDialogMessage(s1 + "老板已取消订单", "原因:" + cancelReason, new DialogCallBack() {
							@Override
							public void afterDismissed() {
								onBackPressed();
							}
						});
					}else{
						showDialogMessage(s1 + "老板已取消订单", "", new DialogCallBack() {
							@Override
							public void afterDismissed() {
								onBackPressed();
							}
						});
					}
				}
			} else if (1 == result) {
				String desc = json.getString("desc");
				Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Dialog dialogMessage;
	private TextView tv_msg_one;
	private TextView tv_msg_two;
	/**
	 * Runs once the message dialog has been closed by the delayed handler message.
	 */
	private interface DialogCallBack{
		public void afterDismissed();
	}
	/**
	 * Builds the dialog once. Empty texts leave the previous text in place. Removing a pending
	 * close means only the latest callback runs, two seconds after this call.
	 */
	private void showDialogMessage(String msg , String msg2, DialogCallBack dialogCallBack){
		if(dialogMessage == null){
			dialogMessage = new Dialog(this, R.style.MyDialogStyle);
			View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_msg, null);
			tv_msg_one = (TextView) view.findViewById(R.id.tv_msg_one);
			tv_msg_two = (TextView) view.findViewById(R.id.tv_msg_two);
			// Content width is the screen width minus 16 dp, the same as the B-scan form.
			dialogMessage.setContentView(view, new ViewGroup.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels - 16 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if(!TextUtils.isEmpty(msg)){
			tv_msg_one.setText(msg);
		}
		if(!TextUtils.isEmpty(msg2)){
			tv_msg_two.setText(msg2);
		}
		handler.removeMessages(UIHandler.MESSAGE_CLOESE_DIALOG);
		dialogMessage.show();
		Message message = handler.obtainMessage();
		message.what = UIHandler.MESSAGE_CLOESE_DIALOG;
		handler.sendMessageDelayed(message, 2 * 1000);
		message.obj = dialogCallBack;
	}
	
	/**
	 * Straight-line distance in metres is divided by 1000 and passed to NumberUtils.round with 1;
	 * for 3247 m that is 3.247.
	 */
	private String getDistance(LatLng startLatlng , LatLng endLatlng){
		float distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
		return NumberUtils.round((distance / 1000), 1);
	}
	
	/**
	 * Returns the straight-line distance in metres without conversion.
	 */
	private double getMileDistance(LatLng startLatlng , LatLng endLatlng){
		return AMapUtils.calculateLineDistance(startLatlng, endLatlng);
	}
	
	/** 计算从起点指向终点的旋转角度 */
	private int getRotate(Point startPoint, Point endPoint) {
		int k = 0;
		if ((endPoint.x - startPoint.x) == 0) {
			if ((endPoint.y - startPoint.y) > 0) {
				k = 180;
			} else {
				k = 0;
			}
		} else {
			double t = (endPoint.y - startPoint.y)
					/ (double) (endPoint.x - startPoint.x);
			double v = Math.atan(t) * 180 / Math.PI;
			k = ((int) v);

		}

		if ((endPoint.y - startPoint.y) > 0) {
			if ((endPoint.x - startPoint.x) > 0) {
				k = k + 90;
			} else if ((endPoint.x - startPoint.x) < 0) {
				k = k + 270;
			}
		} else {
			if ((endPoint.x - startPoint.x) > 0) {
				k = k +90;
			} else if ((endPoint.x - startPoint.x) < 0) {
				k = k + 270;
			}
		}
		return k;
	}
}
