/*
 * Shows a map on which a farmer picks a location and calls nearby experts, then follows the call
 * through a binder from the bound ServiceFarmers service. Each resume builds a fresh MapView and
 * starts location updates. Once the map loads, the camera is centred and the service is bound, and
 * its binder pushes order changes into orderStatusChanged. Every finished camera move records the
 * target, reverse-geocodes it and asks for nearby experts, whose markers are drawn and some
 * animated toward an end point. The selected point, address parts and current order are shared
 * across these callbacks, and pause tears the map down and stops location and service updates.
 */
package com.talnodex.cloudfarmer.activity.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.LocationAddress;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.service.expert.ExpertOrderRateActivity;
import com.talnodex.cloudfarmer.activity.service.expert.MyHistoryOrder;
import com.talnodex.cloudfarmer.activity.service.farmers.ChooseExpertActivity;
import com.talnodex.cloudfarmer.activity.service.farmers.ChooseLocationActivity;
import com.talnodex.cloudfarmer.activity.service.farmers.FarmerOrderActivity;
import com.talnodex.cloudfarmer.bean.HistoryOrderBean;
import com.talnodex.cloudfarmer.bean.didi.DiDiOrderVO;
import com.talnodex.cloudfarmer.bean.didi.MapExpertVO;
import com.talnodex.cloudfarmer.custom.request.GetNearExpert;
import com.talnodex.cloudfarmer.custom.request.GetUnCompleteOrder;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.service.dd.ServiceFarmers;
import com.talnodex.cloudfarmer.utils.AmapAnimationUtil;
import com.talnodex.cloudfarmer.utils.JSONUtil;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.view.didiservice.MapCenterIconView;
import com.talnodex.cloudfarmer.view.didiservice.RoundCircleAnimView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFarmersFragment extends Fragment implements ServiceConnection, AMap.OnMapLoadedListener, View.OnClickListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, ServiceFarmers.OrderStatusChangeCallback, AMapLocationListener {

    /**
     * True while the service reports an order; it stops camera moves from showing info or querying
     * experts and addresses.
     */
    private boolean hasUnCompleteOrder;
    /**
     * Set in onServiceConnected and cleared on disconnect; every call path that uses it needs the
     * service connected first.
     */
    private ServiceFarmers.FarmerBinder farmerBinder;
    private Handler handler = new Handler();
    /**
     * Address picked in ChooseLocationActivity; it overrides the geocoded text until the camera
     * moves again by another gesture.
     */
    private String returnAddress;
    /**
     * Marks that the next camera-finish event comes from the picked location, so returnAddress
     * survives that one event.
     */
    private LatLng returnLatLng;
    private View callExpertBtnContainer;
    private ViewGroup mapOut;
    /**
     * Zoom to restore when a fresh map loads; it is 17 after a location is picked, otherwise the
     * last camera zoom.
     */
    private float mapZoom;
    private GeocodeSearch geocodeSearch;
    /**
     * Only a reverse-geocode result whose query equals this one is applied, so older replies
     * arriving late are dropped.
     */
    private RegeocodeQuery lastQuery;
    private View inflate;
    /**
     * Latest order pushed by the service, or null when none; callOnBackPress reads its stage.
     */
    private DiDiOrderVO nowOrder;
    private View cancelArea;
    private MapCenterIconView mapCenterIconView;
    private TextView cancelBtn;
    /**
     * Keeps the unevaluated-orders dialog to at most one showing per fragment instance.
     */
    private boolean hasShow = false;
    private ImageView iv_tools;

    private RoundCircleAnimView roundCircleAnimView;

    private AmapAnimationUtil amapAnimationUtil;
    private ViewGroup container;
    private MapView mpv_map;
    private AMap map;
    /**
     * Point used for calling: the last camera target, or the picked location until the next camera
     * move replaces it.
     */
    private LatLng latLng;
    /**
     * Address sent with a call; nulled on every camera move, so calling is blocked until the new
     * geocode result arrives.
     */
    private String formatAddress;

    /**
     * Template icon; addMarkers gives each marker its own mutable copy of it.
     */
    private Bitmap markerIcon;
    /**
     * Last successful location fix, null until the first one; used for recentring and the 500 m
     * distance check.
     */
    private AMapLocation nowLocation;
    private Toast toast;
    private String province;
    private String city;
    private String district;
    private String township;
    private View callBtn;
    private TextView tvAddress;
    private ProgressDialog progressDialog;
    private View callExpertAddress;
    private View warn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The drawable is loaded once here and kept only as a bitmap for marker icons.
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable._hjbcsy_zhaunjai_x);
        super.onCreate(savedInstanceState);
        this.markerIcon = drawable.getBitmap();
        // The listener is this fragment, so results come back through onRegeocodeSearched.
        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept so findViewById below can resolve views; the map view is not
        // created here but on every resume.
        inflate = inflater.inflate(R.layout.activity_service_farmers, null);
        this.container = (ViewGroup) inflate.findViewById(R.id.mpv_map);
        mapOut = (ViewGroup) inflate.findViewById(R.id.fl_mapOut);
        initView();
        initEvent();
        return inflate;
    }

    /**
     * Looks up views under the inflated root only, so it works only after onCreateView has run.
     */
    public View findViewById(int id) {
        return inflate.findViewById(id);
    }



    /**
     * Binds widgets and click handlers; the cancel area starts hidden and is shown only while a
     * call is in stage 1 or 2.
     */
    private void initView() {

        cancelBtn = (TextView) findViewById(R.id.text_cancel_call);
        cancelArea = findViewById(R.id.fl_cancel_call);
        cancelBtn.setOnClickListener(this);
        cancelArea.setVisibility(View.INVISIBLE);
        iv_tools = (ImageView) findViewById(R.id.iv_tools);
        roundCircleAnimView = (RoundCircleAnimView) findViewById(R.id.round_circle_anim);
        callBtn = findViewById(R.id.text_call_expert);
        callBtn.setOnClickListener(this);
        tvAddress = (TextView) findViewById(R.id.pig_farm_address);
        callExpertAddress = findViewById(R.id.ll_call_expert);
        callExpertAddress.setOnClickListener(this);

        View viewById = findViewById(R.id.imv_location);
        viewById.setOnClickListener(this);


        callExpertBtnContainer = findViewById(R.id.fl_call_expert);

        warn = findViewById(R.id.v_waring);
        // The history-order badge is shown unless the flag was cleared, which happens the first
        // time the tools icon is tapped.
        boolean calendar_warin = SharedPrefUtils.getBoolean("KEY_DIDI_HISTORYORDER_WARN", true);
        if(calendar_warin == false)
            warn.setVisibility(View.GONE);
    }

    /**
     * Called on each resume for the newly created map; the listeners must be set again because the
     * previous map was destroyed on pause.
     */
    private void initMap() {
        map.setOnMapLoadedListener(this);
        map.setOnCameraChangeListener(this);
        amapAnimationUtil = new AmapAnimationUtil(map);

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        // This replaces the empty listener set in initEvent, so the tools icon opens the history
        // list only after a map has been initialised.
        iv_tools.setOnClickListener(this);
    }

    private void initEvent() {
        // The handler does nothing; initMap replaces it with this fragment.
        iv_tools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location updates start before the map exists; onLocationChanged checks map for null, so
        // an early fix is only stored.
        activate();

        // The centre icon is hidden until the service reports an order state, which makes it
        // visible again.
        if (mapCenterIconView != null) {
            mapCenterIconView.setVisibility(View.INVISIBLE);
        }

        // A new MapView is built on every resume and destroyed on every pause, so map is null
        // while paused and callbacks must check it.
        mpv_map = new com.amap.api.maps.MapView(getActivity());

        mpv_map.onCreate(null);
        map = mpv_map.getMap();
        container.addView(mpv_map);
        mpv_map.onResume();

        initMap();


    }

    @Override
    public void onPause() {
        super.onPause();
        deactivate();
        // Animations refer to markers on the map about to be destroyed, so they are stopped first.
        amapAnimationUtil.removeAllAnimation();
        mpv_map.onPause();
        container.removeAllViews();
        mpv_map.onDestroy();
        map = null;
        mpv_map = null;
        if (mapCenterIconView != null) {
            mapCenterIconView.stopNotifyTime();
        }
        // farmerBinder is null until the service connects, so the callback is removed only when it
        // exists. Unbinding throws if the bind never happened, for example when the pause comes
        // before the map loaded, and that case is swallowed.
        try{
            if (farmerBinder != null) {
                farmerBinder.unRegisterCallback(this);
            }
            this.getActivity().getParent().unbindService(this);
        }catch (Exception e){

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mpv_map != null) {
            mpv_map.onDestroy();
        }
    }


    @Override
    public void onMapLoaded() {
        if (getActivity() == null) {
            return;
        }
        // Half the map height is used as the bottom margin so that the icon's bottom edge sits at
        // the map centre, the camera target.
        int height = mpv_map.getHeight() / 2;

        if (mapCenterIconView == null) {
            mapCenterIconView = new MapCenterIconView(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            lp.bottomMargin = height;
            mapOut.addView(mapCenterIconView, lp);
        }

        // Camera source by priority: the picked or last camera point with its zoom, else the
        // current fix at zoom 15, else coordinates stored in LocationAddress.
        if (latLng != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, mapZoom);
            map.moveCamera(cameraUpdate);
        } else if (nowLocation != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(nowLocation.getLatitude(), nowLocation.getLongitude()), 15);
            map.moveCamera(cameraUpdate);
        } else {
            double latitude = LocationAddress.getInstance(this.getActivity().getApplication()).getLatitude();
            double longitude = LocationAddress.getInstance(this.getActivity().getApplication()).getLongitude();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
            map.moveCamera(cameraUpdate);
        }

        Intent intent = new Intent(getActivity(), ServiceFarmers.class);
        // Binding happens here rather than on resume, so order callbacks only begin once a map
        // exists; each resume leads to a new bind.
        this.getActivity().getParent().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        farmerBinder = (ServiceFarmers.FarmerBinder) service;
        // Registering makes the service call orderStatusChanged, onNetError and onUserTimeOut on
        // this fragment.
        farmerBinder.registerCallback(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        farmerBinder = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_location:
                // Recentring needs a live map and a first location fix; without a fix only a toast
                // is shown.
                if (map == null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                if (nowLocation == null) {
                    Toast.makeText(getActivity(), "正在定位中", Toast.LENGTH_SHORT).show();
                    return;
                }
                double latitude = nowLocation.getLatitude();
                double longitude = nowLocation.getLongitude();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
                map.animateCamera(cameraUpdate);

                break;
            case R.id.text_call_expert:
                // A call needs a connected service, a point and a resolved address; otherwise the
                // tap is ignored. The progress dialog shown here is dismissed in
                // orderStatusChanged or onNetError.
                if (farmerBinder != null && latLng != null && formatAddress != null) {
                    if (progressDialog == null) {
                        createProgress();
                    }
                    progressDialog.setMessage("正在开始呼叫");
                    progressDialog.show();
                    farmerBinder.callExpert(latLng.latitude, latLng.longitude, province, city, district, township, formatAddress);
                }
                break;
            case R.id.text_cancel_call:
                cancelCall();
                break;
            case R.id.ll_call_expert:
                Intent intent = new Intent(getActivity(), ChooseLocationActivity.class);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_tools:
                warn.setVisibility(View.GONE);
                SharedPrefUtils.putBoolean("KEY_DIDI_HISTORYORDER_WARN", false);
                Intent intent1 = new Intent(getActivity().getApplication(), MyHistoryOrder.class);
                startActivity(intent1);
                break;

        }
    }

    /**
     * Asks for confirmation; only the negative button cancels the call through the service, and
     * the positive one just closes the dialog.
     */
    private void cancelCall() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("您确定要取消B超呼叫吗？");
        builder.setNegativeButton("去意已决", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                farmerBinder.cancleCall();
            }
        });
        builder.setPositiveButton("不取消", null);
        builder.show();
    }

    /**
     * Returns true when the back press was used to offer cancelling a call in stage 1 or 2, so the
     * caller should not go back.
     */
    public boolean callOnBackPress() {
        if (nowOrder != null && nowOrder.getStage() >= 1 && nowOrder.getStage() <= 2) {
            cancelCall();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The point is stored in both latLng and returnLatLng; the next resume's onMapLoaded
        // centres there at zoom 17, and the camera event that follows consumes returnLatLng.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            returnAddress = data.getStringExtra("address");
            latLng = data.getParcelableExtra("location");
            mapZoom = 17;
            returnLatLng = data.getParcelableExtra("location");
        }
    }

    /**
     * Shows the centre icon's info while the map is dragged, unless an order is in progress.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (this.mapCenterIconView != null) {
            if (!hasUnCompleteOrder) {
                this.mapCenterIconView.displayInfo();
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {


        // Example: after picking a location, the first finish clears returnLatLng but keeps
        // returnAddress; a later drag finds returnLatLng null and clears returnAddress, so the
        // geocoded text is used again.
        final LatLng tar = cameraPosition.target;




        if (returnLatLng != null) {
            returnLatLng = null;
        } else {
            returnAddress = null;
        }

        latLng = tar.clone();
        if (nowLocation != null) {
            if (getActivity() == null) {
                return;
            }
            // A new target more than 500 m from the last fix shows a toast; the previous toast is
            // cancelled so repeated drags don't stack them.
            float dis = AMapUtils.calculateLineDistance(latLng, new LatLng(nowLocation.getLatitude(), nowLocation.getLongitude()));
            if (dis > 500) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getActivity(), "您已经超出定位地点500米", Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        this.mapZoom = cameraPosition.zoom;

        formatAddress = null;
        if (!hasUnCompleteOrder) {
            if (farmerBinder != null) {
                getNearInfor(tar);
            }
        }
    }

    /**
     * Starts two asynchronous lookups for the point: a reverse geocode answered in
     * onRegeocodeSearched and a nearby-expert request answered in resNearExpert.
     */
    private void getNearInfor(LatLng tar) {
        lastQuery = new RegeocodeQuery(new LatLonPoint(tar.latitude, tar.longitude), 1, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(lastQuery);

        GetNearExpert getNearExpert = new GetNearExpert();
        getNearExpert.setUid(CFApplication.config.getUserID());
        getNearExpert.setLongitude(tar.longitude);
        getNearExpert.setLatitude(tar.latitude);
        // The tag must match the @Response value on resNearExpert for the reply to be routed
        // there.
        getNearExpert.request(this.getActivity().getApplication(), "resNearExpert", this);
    }

    /**
     * A null reply is treated as a network failure: calling is disabled and the address prompt is
     * shown.
     */
    @Response("resNearExpert")
    public void resNearExpert(JSONObject json) {

        if (getActivity() == null) {
            return;
        }

        if (map == null) {
            return;
        }

        if (json == null) {
            Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_LONG).show();
            callBtn.setEnabled(false);
            tvAddress.setText("请输入猪场地址");
        } else {
            // Only result 0 is handled; any other value, or a missing field read as -1, leaves
            // markers and button unchanged.
            int result = json.optInt("result", -1);
            if (result == 0) {
                try {
                    JSONArray data = json.getJSONArray("data");
                    ArrayList<MapExpertVO> mapExpertVOs = JSONUtil.toBeans(data, MapExpertVO.class);
                    addMarkers(mapExpertVOs);
                    if (mapCenterIconView != null) {
                        mapCenterIconView.showBefore();
                        mapCenterIconView.setExpertNearByNum(mapExpertVOs.size());
                    }
                    // The call button is enabled only when at least one expert is nearby.
                    if (mapExpertVOs.isEmpty()) {
                        callBtn.setEnabled(false);
                    } else {
                        callBtn.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks for updates from the "lbs" provider with GPS on, at most every 10 seconds or 50 metres,
     * delivered to onLocationChanged.
     */
    private void activate() {

        LocationManagerProxy aMapLocManager = LocationManagerProxy.getInstance(getActivity());
        aMapLocManager.setGpsEnable(true);
        aMapLocManager.requestLocationData("lbs", 10 * 1000, 50, this);

    }


    private void deactivate() {
        LocationManagerProxy.getInstance(getActivity()).removeUpdates(this);
    }


    /**
     * Redraws all expert markers: the map is cleared and running animations stopped before the new
     * ones are added.
     */
    private void addMarkers(ArrayList<MapExpertVO> mapExpertVOs) {
        map.clear();
        amapAnimationUtil.removeAllAnimation();
        int i = 0;
        for (MapExpertVO e : mapExpertVOs) {
            // The counter is raised before the check, so the loop stops on the 15th entry and at
            // most 14 markers are drawn.
            i++;
            if (i == 15) {
                break;
            }
            MarkerOptions markerOptions = new MarkerOptions();
            // Each marker gets its own mutable copy of the template bitmap.
            Bitmap bitmap = markerIcon.copy(Bitmap.Config.ARGB_8888, true);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            markerOptions.icon(bitmapDescriptor);
            markerOptions.anchor(0.5f, 0.897959f);
            // Equal start and end dates mean a still expert, drawn at the start point.
            if (e.getEndDate() != e.getStartDate()) {
                long startDate = e.getStartDate();
                long endDate = e.getEndDate();

                // the movement window starts at the reported end date and lasts as long as the reported one
                long time = endDate - startDate;
                startDate = endDate;
                endDate = startDate + time;

                // Example: reported start 1000 and end 4000 give the window 4000 to 7000; at time
                // 5500 the marker is placed by getNowLocation and animated to the end point over
                // 1500 ms, and at 7000 or later it is drawn at the end point.
                long currentSysTime = e.getCurrentSysTime();
                if (currentSysTime >= endDate) {
                    markerOptions.position(new LatLng(e.getEndLatitude(), e.getEndLongitude()));
                    map.addMarker(markerOptions);
                } else {
                    LatLng nowLocation = AmapAnimationUtil.getNowLocation(e.getStartLatitude(), e.getStartLongitude(), e.getEndLatitude(), e.getEndLongitude(), startDate, endDate, currentSysTime);
                    markerOptions.position(nowLocation);
                    Marker addMarker = map.addMarker(markerOptions);
                    amapAnimationUtil.startAnimation(addMarker, new LatLng(e.getEndLatitude(), e.getEndLongitude()), endDate - currentSysTime);
                }
            } else {
                markerOptions.position(new LatLng(e.getStartLatitude(), e.getStartLongitude()));
                map.addMarker(markerOptions);
            }


        }


    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

        // Only rCode 0 is handled; other codes leave the address unchanged.
        if (rCode == 0) {
            RegeocodeQuery regeocodeQuery = regeocodeResult.getRegeocodeQuery();
            if (regeocodeQuery.equals(lastQuery)) {
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                if (regeocodeAddress != null) {

                    // A picked address takes priority over the geocoded one while returnAddress is
                    // still set.
                    if (returnAddress != null) {
                        formatAddress = returnAddress;
                    } else {
                        formatAddress = regeocodeAddress.getFormatAddress();
                    }

                    tvAddress.setText(formatAddress);

                    province = regeocodeAddress.getProvince();
                    city = regeocodeAddress.getCity();
                    district = regeocodeAddress.getDistrict();
                    township = regeocodeAddress.getTownship();
                    // When the city is empty the levels shift up: for example a district D and
                    // township T become city D and district T.
                    if ("".equals(city)) {
                        city = district;
                        district = township;
                    }
                }
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }


    /**
     * Requests the user's unfinished orders; the reply goes to resUnCompleteOrder through the
     * matching tag.
     */
    private void getUnCompleteOrder() {
        GetUnCompleteOrder getUnCompleteOrder = new GetUnCompleteOrder(CFApplication.config.getUserID(), 1);
        getUnCompleteOrder.request(this.getActivity().getApplication(), "getUnCompleteOrder", this);
    }

    /**
     * Reads the unEvaluate list and, once per fragment, offers to rate those orders.
     */
    @Response("getUnCompleteOrder")
    public void resUnCompleteOrder(JSONObject json) {
        if (json == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        try {
            JSONArray list = json.getJSONObject("data").getJSONArray("unEvaluate");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            if (list.length() != 0 && !hasShow) {
                builder.setTitle("提示");
                builder.setMessage("您有" + list.length() + "个订单未评价");
                builder.setNegativeButton("稍后评价", null);
                String unEvaluteOrderNum = null;
                // With two or more orders no single order number is kept, so the button opens the
                // history list; with exactly one it opens the rating screen for that order.
                if (list.length() >= 2) {
                    unEvaluteOrderNum = null;
                } else if (list.length() == 1) {
                    unEvaluteOrderNum = list.getJSONObject(0).getString("orderNum");
                }
                final String rateOrderNum = unEvaluteOrderNum;
                builder.setPositiveButton("立即评价", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(rateOrderNum == null){
                            Intent intent = new Intent(getContext(), MyHistoryOrder.class);
                            getContext().startActivity(intent);
                        }else {
                            // The bean carries only the order number and an empty name to the
                            // rating screen.
                            HistoryOrderBean.HistoryDataBean historyDataBean = new HistoryOrderBean.HistoryDataBean();

                            historyDataBean.setOrderNum(rateOrderNum);
                            historyDataBean.setName("");
                            Intent intent = new Intent();
                            intent.setClass(getContext(), ExpertOrderRateActivity.class);
                            intent.putExtra("data", historyDataBean);
                            getContext().startActivity(intent);
                        }

                    }
                });
                builder.show();
                hasShow = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void orderStatusChanged(DiDiOrderVO orderNum) {

        mapCenterIconView.setVisibility(View.VISIBLE);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        nowOrder = orderNum;
        // No order: the map becomes usable again, the current target is re-queried, and
        // unevaluated orders are checked.
        if (orderNum == null) {
            if (map != null) {

                LatLng target = map.getCameraPosition().target;
                getNearInfor(target);

                hasUnCompleteOrder = false;
                callExpertAddress.setVisibility(View.VISIBLE);
                callExpertBtnContainer.setVisibility(View.VISIBLE);
                //设置地图可以移动
                map.getUiSettings().setScrollGesturesEnabled(true);
                map.getUiSettings().setZoomGesturesEnabled(true);
                cancelArea.setVisibility(View.INVISIBLE);
                roundCircleAnimView.stop();
                getUnCompleteOrder();
            }

        } else if (map != null) {
            // As above: while paused there is no map; the next resume's callback shows the stage.
            if (orderNum.getStage() == 1) {
                //呼叫中
                hasUnCompleteOrder = true;
                mapCenterIconView.showCalling();
                callExpertAddress.setVisibility(View.INVISIBLE);
                mapCenterIconView.setNotifyExpert(orderNum.getNotice());
                cancelArea.setVisibility(View.VISIBLE);
                map.getUiSettings().setScrollGesturesEnabled(false);
                map.getUiSettings().setZoomGesturesEnabled(false);
                mapCenterIconView.startNotifyTime(orderNum.getCallElapsedTime());
                roundCircleAnimView.begin();
            } else if (orderNum.getStage() == 2) {
                //专家已抢单
                hasUnCompleteOrder = true;
                mapCenterIconView.showCalling();
                callExpertAddress.setVisibility(View.INVISIBLE);
                mapCenterIconView.setNotifyExpert(orderNum.getNotice());
                cancelArea.setVisibility(View.VISIBLE);
                map.getUiSettings().setScrollGesturesEnabled(false);
                map.getUiSettings().setZoomGesturesEnabled(false);
                mapCenterIconView.startNotifyTime(orderNum.getCallElapsedTime());
                showExpertCatch(orderNum);
            } else {
                //专家已接单及之后的阶段
                hasUnCompleteOrder = true;
                roundCircleAnimView.stop();
                map.getUiSettings().setScrollGesturesEnabled(false);
                callExpertAddress.setVisibility(View.INVISIBLE);
                callExpertBtnContainer.setVisibility(View.INVISIBLE);
                cancelArea.setVisibility(View.INVISIBLE);
                if (orderNum.isAutoJumpToDetail()) {
                    orderNum.setAutoJumpToDetail(false);
                    if (progressDialog == null) {
                        createProgress();
                    }
                    progressDialog.setMessage("已有1名专家应答");
                    progressDialog.show();
                    // After one second, if still attached, the dialog is closed and the order
                    // detail screen opens.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() == null){
                                return;
                            }

                            try{
                                progressDialog.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(getActivity(), FarmerOrderActivity.class);
                            startActivity(intent);
                        }
                    }, 1 * 1000);
                } else {
                    mapCenterIconView.showHansOrder();
                }

            }

        }


    }

    /**
     * The dialog cannot be dismissed by the user, so code paths such as orderStatusChanged and
     * onNetError must close it.
     */
    private void createProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    private void showExpertCatch(DiDiOrderVO orderNum) {
        if (progressDialog == null) {
            createProgress();
        }
        // The message shows the size of the expert list from the order.
        int size = orderNum.getCatchExpert().size();
        progressDialog.setMessage("已有" + size + "名专家应答");
        progressDialog.show();
        // After one second, if still attached, the dialog is closed and the expert choice screen
        // opens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null){
                    return;
                }

                try{
                    progressDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }

                Intent intent = new Intent(getActivity(), ChooseExpertActivity.class);
                startActivity(intent);
            }
        }, 1 * 1000);

    }

    @Override
    public void onNetError() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUserTimeOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        farmerBinder.forceCancelCall();
        mapCenterIconView.showBefore();
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage("呼叫已超时，请重新呼叫");
        builder.setNegativeButton("知道了", null);
        builder.show();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {


        // Only fixes with error code 0 are used; the first one recentres the map at zoom 15 if a
        // map exists, and later ones are only stored.
        if (aMapLocation.getAMapException().getErrorCode() == 0) {
            if (nowLocation == null) {


                if (map != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15);
                    map.moveCamera(cameraUpdate);
                }

            }
            nowLocation = aMapLocation;
        }

    }

    /**
     * Updates arrive through the AMapLocation overload above, so this and the remaining callbacks
     * do nothing.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
