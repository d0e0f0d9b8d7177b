/*
 * Shows a map of price reports near the user and lets the user open price upload or login from
 * their own marker. AMap location fixes set the user's position once. Each camera move that ends
 * on a new centre sends one nearby-price request at a time. Its response redraws the nearby
 * markers, rebuilds the user's marker from today's latest local price record, and asks again for
 * any centre reached meanwhile. The first fix's position, and the nearby list that follows it, are
 * cached in shared preferences; they are restored when a later fix fails with GPS on while no
 * position is held. Returning from login triggers a data sync before the user's marker is
 * refreshed.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.NearbyPrice;
import com.talnodex.cloudfarmer.bean.PriceInfor;
import com.talnodex.cloudfarmer.bean.PriceInforDao;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;
import com.talnodex.cloudfarmer.custom.model.NearbyPriceVO;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.DateUtils;
import com.talnodex.cloudfarmer.utils.JSONUtil;
import com.talnodex.cloudfarmer.utils.NumberUtils;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近价格
 *
 */
public class NearbyPriceActivity extends BaseActivity implements NetworkSynUtil.OnSynedListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {
    private MapView mapView;
    private AMap aMap;
    private View llBack;
    private TextView tvTitle;

    private LocationManagerProxy locationManagerProxy;
    private LocationListener locationListener;
    private ImageView iv_location;
    /**
     * The user's own marker; it is replaced on every call to updateUserLocationPrice and is the
     * only marker whose click leads to upload or login.
     */
    private Marker baoJiaMarker = null;
    /**
     * Set on the first successful fix; the next nearby response is then cached under the per-user
     * key and the flag is cleared.
     */
    private boolean isFirstLocation = false;//是否是在变更位置后的第一次定位
    /**
     * Markers for the last non-empty nearby list; they are destroyed and replaced together when a
     * new non-empty list arrives.
     */
    private ArrayList<Marker> markersNearyby = new ArrayList<>();//附近

    /**
     * Centre of the last camera position seen while no request was in flight; a new centre exactly
     * equal to it sends no request.
     */
    private LatLng lastCenter = null;//上一次地图中心点
    private ProgressDialog progressdialog;
    private static final int requestCode_for_baojia = 0;//上传报价
    private static final int requestCode_for_login = 1;//登录
    /**
     * The user's own position and today's price. It stays null until the first successful fix or a
     * cache restore, and is read by the locate button, the nearby request and the user marker.
     */
    private NearbyPrice userPrice;
    private long userId;
    private View fl_content;
    private View ll_no_content;
    /**
     * True from sending a nearby request until its response handler runs, so overlapping camera
     * moves do not send a second request.
     */
    private boolean isRequesting = false;
    /**
     * Keeps the hotline panel from being set up more than once.
     */
    private boolean shown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancelable, so the user waits until onSyned dismisses it.
        progressdialog = new ProgressDialog(this);
        progressdialog.setCancelable(false);
        progressdialog.setIndeterminate(true);
        progressdialog.setMessage("请稍候");
        setContentView(R.layout.activity_nearby_price);
        userId = CFApplication.config.getUserID();
        fl_content = findViewById(R.id.fl_content);
        ll_no_content = findViewById(R.id.ll_no_content);
        llBack = findViewById(R.id.llBack);//返回
        tvTitle = (TextView) findViewById(R.id.tvTitle);//标题
        mapView = (MapView) findViewById(R.id.mpv_map);//地图
        // MapView gets its onCreate before getMap is used; the lifecycle overrides below forward
        // the remaining calls.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            // setUpMap also starts location updates through activate.
            setUpMap();
        }
        iv_location = (ImageView) findViewById(R.id.iv_location);

        tvTitle.setText("附近价格");
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userPrice is set only after a fix or a cache restore, so before that the button
                // just reports that locating is still running.
                if (userPrice != null) {
                    LatLng latLng = new LatLng(userPrice.getLatitude(), userPrice.getLongitude());
                    setMapCenter(latLng);
                } else {
                    Toast.makeText(NearbyPriceActivity.this, "定位中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setUpMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(true);//设置比例尺是否显示
        uiSettings.setZoomControlsEnabled(false);//设置放缩按钮是否显示
        uiSettings.setMyLocationButtonEnabled(false);//设置myLocation按钮
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {//改变结束
                // Fires after every pan or zoom, including the moveCamera and animateCamera calls
                // in this class; apart from the response handler, it is the only trigger for
                // nearby requests.
                requestNearby(cameraPosition);
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            // marker 对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Clicks on nearby markers do nothing; only the user's marker opens upload when
                // logged in, or SMS login otherwise.
                if (baoJiaMarker != null && marker.equals(baoJiaMarker)) {
                    if (CFApplication.config.isLogin()) {//已经登录
                        Intent intent = new Intent(NearbyPriceActivity.this, UploadPriceActivity.class);
                        startActivityForResult(intent, requestCode_for_baojia);
                    } else {//去注册
                        Intent intent = new Intent(NearbyPriceActivity.this, LoginSMSActivity.class);
                        startActivityForResult(intent, requestCode_for_login);
                    }
                }
                // Returning true for every marker consumes the click, so the map's default click
                // handling does not run.
                return true;
            }
        });
        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(this);

        activate();
    }

    /**
     * 开始进行定位
     */
    public void activate() {

        locationManagerProxy = LocationManagerProxy.getInstance(getApplicationContext());

        // 启用GPS定位
        locationManagerProxy.setGpsEnable(true);
        locationListener = new LocationListener();
        // Uses the "lbs" provider with a 2000 ms time threshold and a 1000 m distance threshold;
        // fixes arrive in LocationListener.onLocationChanged.
        locationManagerProxy.requestLocationData(
                "lbs", 2000, 1000f,
                locationListener);

    }

    /**
     * Stops updates and frees the proxy; called from onDestroy, and the null guard makes a second
     * call harmless.
     */
    public void deactivate() {
        if (locationManagerProxy != null) {
            locationManagerProxy.removeUpdates(locationListener);
            locationManagerProxy.destroy();
        }
        locationManagerProxy = null;
    }

    private void praseCenter(LatLng latLng, float radius) {
        // Set before the call so requestNearby ignores camera moves until getMoreInfos clears it.
        isRequesting = true;
        getNearbyPrices((float) latLng.latitude, (float) latLng.longitude, radius, "", "", "");
    }

    /**
     * Forward-geocodes an address within a city asynchronously; on result code 0, the first
     * match's coordinates are written into the given point after this method has returned.
     */
    private void praseAddress(String where, String city, final LatLonPoint latLonPointl) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                if (rCode == 0) {
                    GeocodeAddress latLonPoint = geocodeResult.getGeocodeAddressList().get(0);
                    latLonPointl.setLatitude(latLonPoint.getLatLonPoint().getLatitude());
                    latLonPointl.setLongitude(latLonPoint.getLatLonPoint().getLongitude());
                }
            }


        });
        GeocodeQuery query = new GeocodeQuery(where, city);
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    private void setMapCenter(LatLng latLng) {
        // Uses a fixed zoom of 10; the end of the animation raises onCameraChangeFinish, which
        // requests prices for the new centre.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 10f);
        aMap.animateCamera(update);
    }

    private void getNearbyPrices(float latitude, float langitude, float radius, String province, String city, String county) {
        // Province, city and county are always empty here; the user's own coordinates go along, or
        // 0 for both while no position is known.
        NearbyPriceVO nearbyPriceVO = new NearbyPriceVO(CFApplication.config.getUserID(), latitude, langitude, radius, province, city, county, userPrice != null ? userPrice.getLatitude().floatValue() : 0f, userPrice != null ? userPrice.getLongitude().floatValue() : 0f);
        // The "nearby_price" tag matches the @Response tag on getMoreInfos.
        nearbyPriceVO.request(getApplication(), "nearby_price", NearbyPriceActivity.this);
    }

    @Response("nearby_price")
    public void getMoreInfos(JSONObject data) {
    	// A showphone value of 0 reveals the hotline panel; other values and parse errors leave it
    	// as it is.
    	if(data!=null&&data.has("showphone")){
    		try {
				int showphone = data.getInt("showphone");
				if(showphone == 0){//显示热线电话
					showphone();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	
        if (data != null && data.has("data")) {
            try {
                // Parse failures are only logged, so a bad list leaves the current markers in
                // place.
                List<NearbyPrice> nearbyPricesWithoutMe = JSONUtil.toBeans(data.getJSONArray("data"), NearbyPrice.class);
                showNearbyPrice(nearbyPricesWithoutMe);
                // Only the first response after a fresh fix is cached, as the list for the
                // fallback path in LocationListener.
                if (isFirstLocation) {
                    SharedPrefUtils.putString("key_user_last_location_baojia" + userId,
                            data.getJSONArray("data").toString());
                    isFirstLocation = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared on every response, with or without data, so the next camera move can request
        // again.
        isRequesting = false;
        //更新我的报价
        updateUserLocationPrice();
        // A centre reached while this request was in flight is asked for now.
        requestNearby(aMap.getCameraPosition());
    }

    private void requestNearby(CameraPosition cameraPosition) {
        if (cameraPosition != null && cameraPosition.target != null && !isRequesting) {

            // LatLng equality is exact, so a pan to any new point qualifies.
            if (!cameraPosition.target.equals(lastCenter)) {
                LatLngBounds latLngBounds = aMap.getProjection().getMapBounds(cameraPosition.target, cameraPosition.zoom);

                // The radius is the distance between the bounds' corners in metres divided by
                // 4000; for example, a 20000 m diagonal gives 5.
                float ferer = AMapUtils.calculateLineDistance(latLngBounds.northeast, latLngBounds.southwest) / 4000;

                praseCenter(cameraPosition.target, ferer);
            }
            // The centre is recorded only when no request is in flight; a centre reached
            // during that time is requested once the response arrives.
            lastCenter = cameraPosition.target.clone();

        }
    }

    private void showphone() {
    	if(!shown){
    		// The fl_phone panel is shown once; tapping tv_tel places a call to the number fixed
    		// in the code.
    		View viewById = findViewById(R.id.fl_phone);
        	viewById.setVisibility(View.VISIBLE);
        	View viewById2 = viewById.findViewById(R.id.tv_tel);
        	viewById2.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			new Intent();
        			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
        			startActivity(intent);
        		}
        	});
        	shown=true;
		}
		
	}

    /**
     * 显示附近的报价在地图上
     *
     * @param nearbyPricesWithoutMe
     */
    private void showNearbyPrice(List<NearbyPrice> nearbyPricesWithoutMe) {
        // A null or empty list returns early and keeps the markers already on the map.
        if (nearbyPricesWithoutMe != null && nearbyPricesWithoutMe.size() > 0) {
            final ArrayList<MarkerOptions> markers = new ArrayList<>();
            for (NearbyPrice nearbyPrice : nearbyPricesWithoutMe) {
                // Each marker's icon is a view inflated per entry and rendered to a bitmap by
                // fromView.
                View view = getLayoutInflater().inflate(R.layout.layout_nearby_price_marker, null);
                try {
                    TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                    TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                    TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                    // Pig types 1 and 2 map to their own labels; any other value falls to the
                    // third label.
                    tv_type.setText(nearbyPrice.getPigType() == 1 ? "外" : nearbyPrice.getPigType() == 2 ? "内" : "土");
                    tv_price.setText(NumberUtils.round(nearbyPrice.getPrice()));
                    String friendlyTime = DateUtils.getFriendlyTime(nearbyPrice.getCreateat());
                    // Times whose friendly form mentions hours or minutes ago get the first
                    // colour; all others, including an empty time, get the second.
                    if (!TextUtils.isEmpty(friendlyTime) && (friendlyTime.contains("小时") || friendlyTime.contains("分钟前"))) {
                        tv_time.setTextColor(Color.parseColor("#fc6b75"));
                    } else {
                        tv_time.setTextColor(Color.parseColor("#49dac9"));
                    }
                    tv_time.setText(friendlyTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The anchor centres the icon horizontally and sets its vertical anchor near the
                // bottom, so the icon sits above its point.
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.icon(BitmapDescriptorFactory.fromView(view));
                markerOption.anchor(0.5f, 0.9459f);
                markerOption.position(new LatLng(nearbyPrice.getLatitude(),
                        nearbyPrice.getLongitude()));
                markerOption.title(nearbyPrice.getUid().toString());
                markerOption.draggable(false);
                markers.add(markerOption);
            }
            // Old markers are destroyed only after all the new options are built, and a failure on
            // one marker does not stop the rest.
            if (markersNearyby != null && markersNearyby.size() > 0) {
                //已有，则移除
                for (Marker marker : markersNearyby) {
                    try {
                        marker.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                markersNearyby.clear();
            }
            // Passing false keeps addMarkers from moving the camera to fit the markers.
            markersNearyby.addAll(aMap.addMarkers(markers, false));
        }
    }
    /**
     * 更新用户的位置报价
     */
    private void updateUserLocationPrice() {
        try {
            {
                // Today's window is built by formatting the current date and reparsing it with
                // fixed times, giving local midnight through 23:59:59 of the current day.
                SimpleDateFormat formaterSample = new SimpleDateFormat(
                        "yyyy/MM/dd");
                SimpleDateFormat formaterDetail = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss");
                Date statStartDate = formaterDetail
                        .parse(formaterSample.format(new Date()) + " 00:00:00");
                Date statEndDate = formaterDetail
                        .parse(formaterSample.format(new Date()) + " 23:59:59");
                // Sorts this user's records from today newest first, with the higher price
                // breaking ties; only that first record is copied into userPrice.
                List<PriceInfor> infors = CFApplication.daoSession.getPriceInforDao().queryBuilder().where(PriceInforDao.Properties.Uid.eq(userId), PriceInforDao.Properties.CreateAt.ge(statStartDate), PriceInforDao.Properties.CreateAt.le(statEndDate)).orderDesc(PriceInforDao.Properties.CreateAt, PriceInforDao.Properties.Price).list();
                // With no record today, userPrice keeps whatever price it already held.
                if (infors != null && infors.size() > 0) {
                    PriceInfor priceInfor = infors.get(0);
                    userPrice.setPrice(priceInfor.getPrice());
                    userPrice.setPigType(priceInfor.getPigType());
                    userPrice.setCreateat(priceInfor.getCreateAt().getTime());
                }
            }
            // The user marker is rebuilt at the user's position on each call; zIndex 1000 draws it
            // above the nearby markers, which set no zIndex.
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.anchor(0.5f, 0.9459f);
            markerOption.position(new LatLng(userPrice.getLatitude(),
                    userPrice.getLongitude()));
            markerOption.title(userPrice.getUid().toString());
            markerOption.zIndex(1000);
            // The previous user marker is destroyed first so only one is on the map.
            if (baoJiaMarker != null) {
                //已有，则移除
                baoJiaMarker.destroy();
                baoJiaMarker = null;
            }
            // A missing type or price gives the default pin with its info window open; clicking
            // that window leads to upload or login through onInfoWindowClick.
            if (userPrice.getPigType() == null || userPrice.getPrice() == null) {//没有报价数据则显示默认的
                markerOption.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.zfd_wode_dingwei));
                baoJiaMarker = aMap.addMarker(markerOption);
                baoJiaMarker.showInfoWindow();
            } else {//有就显示自定义地图标注
                // Uses the same label and colour rules as the nearby markers, but with the
                // user-specific layout.
                View view = getLayoutInflater().inflate(R.layout.layout_nearby_user_price_marker, null);
                try {
                    TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                    TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                    TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                    tv_type.setText(userPrice.getPigType() == 1 ? "外" : userPrice.getPigType() == 2 ? "内" : "土");
                    tv_price.setText(NumberUtils.round(userPrice.getPrice()));
                    String friendlyTime = DateUtils.getFriendlyTime(userPrice.getCreateat());
                    if (!TextUtils.isEmpty(friendlyTime) && (friendlyTime.contains("小时") || friendlyTime.contains("分钟前"))) {
                        tv_time.setTextColor(Color.parseColor("#fc6b75"));
                    } else {
                        tv_time.setTextColor(Color.parseColor("#49dac9"));
                    }
                    tv_time.setText(friendlyTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                markerOption.icon(BitmapDescriptorFactory.fromView(view));
                baoJiaMarker = aMap.addMarker(markerOption);
            }
        } catch (Exception e) {
            // Any failure, including one in the date query, is only logged; if it happens after
            // the old marker is destroyed, the map is left without a user marker.
            e.printStackTrace();
        }
    }

    /**
     * Only the AMapLocation callback does work; the plain Location callback and the provider
     * callbacks are empty.
     */
    private class LocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Success needs an error code of 0. Only the first success fills userPrice, moves the
            // camera there (which triggers the first nearby request) and caches the position;
            // later fixes only toggle the views.
            if (location != null && location.getAMapException().getErrorCode() == 0) {
                fl_content.setVisibility(View.VISIBLE);
                ll_no_content.setVisibility(View.GONE);
                LatLng curLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                if (userPrice == null) {
                    userPrice = new NearbyPrice();
                    userPrice.setUid(userId);
                    userPrice.setLatitude(curLatLng.latitude);
                    userPrice.setLongitude(curLatLng.longitude);
                    isFirstLocation = true;
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(curLatLng));
                    SharedPrefUtils.putString("key_user_baojia" + userId, JSONUtil.toJSONObject(userPrice).toString());
                }

            } else if (locationManagerProxy.isProviderEnabled(LocationManagerProxy.GPS_PROVIDER)) {
                //定位不成功但是GPS是开启的
                fl_content.setVisibility(View.VISIBLE);
                ll_no_content.setVisibility(View.GONE);
                // Logged-out users only get a toast; if userPrice is already held, nothing else
                // changes.
                if (!CFApplication.config.isLogin()) {
                    Toast.makeText(NearbyPriceActivity.this, "您尚未注册，请注册后查看报价", Toast.LENGTH_SHORT).show();
                } else if (userPrice == null) {
                    // Fallback when a fix fails with GPS on and no position is known yet: use the
                    // cached position and the cached nearby list.
                    userPrice = JSONUtil.toBean(SharedPrefUtils.getString("key_user_baojia" + userId), NearbyPrice.class);
                    List<NearbyPrice> nearbyPricesWithoutMe = null;
                    if (userPrice != null) {
                        try {
                            // A missing or malformed cached list is logged and leaves the list
                            // null, which showNearbyPrice ignores.
                            nearbyPricesWithoutMe = JSONUtil.toBeans(new JSONArray(SharedPrefUtils.getString("key_user_last_location_baojia" + userId)), NearbyPrice.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Moving the camera also raises onCameraChangeFinish, and so a fresh
                        // nearby request for the cached position.
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(userPrice.getLatitude(), userPrice.getLongitude())));
                        showNearbyPrice(nearbyPricesWithoutMe);
                        updateUserLocationPrice();
                    } else {
                        // Without a cached position, the failure toast appears only if a local
                        // user record exists for userId.
                        User user = CFApplication.daoSession.getUserDao().queryBuilder().where(UserDao.Properties.Uid.eq(userId)).unique();
                        if (user != null) {
                            Toast.makeText(NearbyPriceActivity.this, "定位失败，请检查网络或开启GPS", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                // The fix failed and GPS is off, so the map area is replaced by the no-content
                // view.
                fl_content.setVisibility(View.GONE);
                ll_no_content.setVisibility(View.VISIBLE);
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

        @Override
        public void onLocationChanged(Location location) {

        }
    }

    //重写infowindow 当前位置
    @Override
    public View getInfoWindow(Marker marker) {
        // Every info window uses this layout, but in this class only the user's default pin opens
        // one.
        View layoutInflater = getLayoutInflater().inflate(R.layout.layout_nearby_user_locate_marker, null);
        layoutInflater.setBackgroundResource(R.drawable.zfd_wd_dingwei);
        return layoutInflater;

    }

    @Override
    public View getInfoContents(Marker marker) {
        // Not used for display while getInfoWindow returns a view.
        return null;
    }

    //infoWindow点击事件
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Any info window click starts the same upload or login flow as clicking the user marker.
        if (CFApplication.config.isLogin()) {//已经登录
            Intent intent = new Intent(this, UploadPriceActivity.class);
            startActivityForResult(intent, requestCode_for_baojia);
        } else {//去注册
            Intent intent = new Intent(this, LoginSMSActivity.class);
            startActivityForResult(intent, requestCode_for_login);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestCode_for_baojia://上传报价
                // Only a successful upload redraws the user marker, from the newly stored local
                // record.
                if (resultCode == RESULT_OK) {
                    try {
                        if(baoJiaMarker!=null){
                        	baoJiaMarker.destroy();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateUserLocationPrice();
                }
                break;
            case requestCode_for_login://登录返回
                // A cancelled login leaves userId unchanged; a successful one reloads it before
                // syncing, so later queries use the new user.
                if (CFApplication.config.isLogin()) {
                    userId = CFApplication.config.getUserID();
                    syn();
                }
                break;

        }
    }

    //////////////////////////同步数据///////////////////////////////////////////////////

    private void syn() {
        // This shows a non-cancelable progress dialog until onSyned dismisses it, if the sync starts.
        if (!CFApplication.config.isSyned()) {
            // syn returns false when no sync starts, and then no dialog is shown.
            if (NetworkSynUtil.syn(this)) {
                progressdialog.show();
            }
        } else {
            initData();
        }
    }

    /**
     * Runs only for a logged-in user, either after a sync succeeds or when data is already synced.
     */
    private void initData() {
        if (CFApplication.config.isLogin()) {
            CoinService.addCoin(12, this, null);
            updateUserLocationPrice();//更新用户的位置报价
        }
    }


    @Override
    public void onSyned(boolean synSucess) {
        // The dialog is dismissed on either outcome; success marks the data as synced, so later
        // logins go straight to initData.
        if (progressdialog != null) {
            progressdialog.dismiss();
        }
        if (synSucess) {
            CFApplication.config.setSyned(true);
            Toast.makeText(this, "同步成功", 0).show();
            initData();
        } else {
            // Failure shows a non-cancelable dialog whose only button retries the sync and shows
            // the progress dialog again if a sync starts.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("同步失败").setMessage("请检查网络后重试").setPositiveButton("重试",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // 重新加载
                            if (NetworkSynUtil.syn(NearbyPriceActivity.this)) {
                                progressdialog.show();
                            }
                        }
                    }
            );
            dialog.setCancelable(false);
            dialog.show();
        }
    }


    //////////////////////////////生命周期/////////////////////////////////////////////
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These lifecycle calls keep MapView in step with the activity.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates stop before the map is destroyed.
        deactivate();
        mapView.onDestroy();
    }

    //////////////////////////////事件///////////////////////////////////////////////

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

}
