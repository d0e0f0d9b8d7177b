/*
 * Hosts the farm map screen, built on an AMap map view, together with the layers drawn over it.
 * onCreate wires the views and creates the map, then either calls initfinal at once or shows a
 * welcome dialog whose button or dismissal calls it. initfinal builds three AbstractMapState
 * objects plus a SimpleDiaryMapState and registers this activity as their observer. The field now
 * holds the state that draws markers, builds info windows and handles marker clicks. onResume
 * starts location updates, picks the state for the farm module, refreshes gold, promotions,
 * reminders and the sow count, and starts a farm sync. Each state data change clears the map and
 * redraws the own-location marker and the current state's markers.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.pig.SowPlanActivity;
import com.talnodex.cloudfarmer.adapter.MapTopViewPagerAdapter;
import com.talnodex.cloudfarmer.adapter.PigRemindAdapter;
import com.talnodex.cloudfarmer.bean.PigDiary;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.custom.model.PigRemindData;
import com.talnodex.cloudfarmer.custom.model.Promotion;
import com.talnodex.cloudfarmer.custom.request.UpdateUserSowPigCount;
import com.talnodex.cloudfarmer.data.MatingRemindService;
import com.talnodex.cloudfarmer.data.SimpleDiaryService;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;
import com.talnodex.cloudfarmer.datahandler.AbstractMapState;
import com.talnodex.cloudfarmer.datahandler.AddMinusPigMapState;
import com.talnodex.cloudfarmer.datahandler.FeedPigMapState;
import com.talnodex.cloudfarmer.datahandler.HavePigMapState;
import com.talnodex.cloudfarmer.datahandler.SimpleDiaryMapState;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.Panel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the listener for location, map, marker, click, radio-group and state-data
 * callbacks, so every callback reads and changes the same fields.
 */
public class MapActivity extends BaseActivity implements AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.OnMapLoadedListener, View.OnClickListener, AMap.OnMapClickListener, AbstractMapState.MapDataChangeListener, RadioGroup.OnCheckedChangeListener {

    private MapView mapView;
    private AMap map;
    private Marker myLocationM;
    private MarkerOptions myLocationMO;
    /**
     * Index 0 is the feed state, 1 the have-pig state and 2 the add/minus state. The radio button
     * ids and the saved "nowChoose" value rely on this order. The list stays null until initfinal
     * runs, which can wait until the welcome dialog closes.
     */
    private ArrayList<AbstractMapState> states;
    /**
     * Can be null until initfinal or showBottom assigns it. In farm module 1 it is one of the
     * three listed states, and in other modules it is simple.
     */
    private AbstractMapState now;

    /**
     * Runs the delayed dismiss of the tip dialog. onDestroy removes its callbacks so the runnable
     * does not run after the activity is gone.
     */
    private Handler handler = new Handler();
    private View fl_noRemind;
    private ListView listRemind;
    private PigRemindAdapter pigRemindAdapter;
    /**
     * Stays true until the end of the first onResume, so refeshBottomPanel opens the reminder
     * panel on the first resume only.
     */
    private boolean first = true;
    private SimpleDiaryMapState simple;
    private RadioGroup rdgpPig;
    private View ll_profession;
    private TextView tvMN;
    private TextView tvMD;
    private ViewGroup ll_map_up;
    private TextView tvTiShi;
    /**
     * The last clicked marker other than the own-location marker, kept so a tap on empty map can
     * hide its info window.
     */
    private Marker nowShowMarker;
    private ViewGroup container;
    /**
     * Read from config once, when the activity is constructed. The other methods call
     * config.getUserID() again.
     */
    private final long userID = CFApplication.config.getUserID();
    private UserInfoDao infoDao = CFApplication.daoSession.getUserInfoDao();
    private View warn;
    private TextView goldNum;
    private TextView tvNowMatedPig;
    private TextView tvFepig;
    private ProgressDialog progressdialog;
    private int countBig;
    private int countSmall;
    /**
     * Kept so onDestroy can dismiss the tip dialog if it is still showing.
     */
    private Dialog tipDialog;

    private MapTopViewPagerAdapter mapTopViewPagerAdapter;
    private ViewPager vpTop;
    private Panel topPanel;
    private LinearLayout topLlDots;
    /**
     * Dot drawables for the promotion pager's page indicator. dot_focous marks the selected page
     * and dot_normal every other page.
     */
    private Drawable dot_normal;
    private Drawable dot_focous;
    private View fl_bottom_content;
    private Panel bottomPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_nearby);
        ImageView ivTabTop = (ImageView) findViewById(R.id.ivTabTop);
        ivTabTop.setImageResource(R.drawable.ic_top_num);
        container = (ViewGroup) findViewById(R.id.mpv_map);
        // The bundle is stored before initViews and initData run, because initfinal may be called
        // later from dialog callbacks that read this field.
        this.savedInstanceState = savedInstanceState;
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    private void initViews(final Bundle savedInstanceState) {
        findViewById(R.id.ibBack).setVisibility(View.GONE);
        final TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        TextView rightName = (TextView) findViewById(R.id.right_name);
        LinearLayout gold_ll = (LinearLayout) findViewById(R.id.gold_ll);
        goldNum = (TextView) findViewById(R.id.gold_num);
        // The coin screen opens only when config reports that paying is allowed. Otherwise the tap
        // does nothing.
        findViewById(R.id.gold_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CFApplication.config.isCanPay()) {
                    Intent intent = new Intent(MapActivity.this, ActCostCoinActivity.class);
                    startActivity(intent);
                }
            }
        });
        // goldNum has to be assigned first, because refreshGoldNum writes into it.
        refreshGoldNum();
        gold_ll.setVisibility(View.VISIBLE);
        View locationB = findViewById(R.id.imv_location);
        locationB.setOnClickListener(this);
        rightName.setVisibility(View.VISIBLE);
        rdgpPig = (RadioGroup) findViewById(R.id.rdgp_pigs);
        rdgpPig.setOnCheckedChangeListener(this);
        tvTiShi = (TextView) findViewById(R.id.tv_tishi);
        tvTiShi.setOnClickListener(this);
        ll_map_up = (ViewGroup) findViewById(R.id.ll_map_up);
        ll_map_up.setOnClickListener(this);
        ll_profession = findViewById(R.id.fl_profession);
        tvMN = (TextView) ll_map_up.findViewById(R.id.tv_number);
        tvMD = (TextView) ll_map_up.findViewById(R.id.tv_danwei);
        rightName.setOnClickListener(this);
        View right_button = findViewById(R.id.right_button);
        right_button.setVisibility(View.VISIBLE);
        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });

        initBottom(savedInstanceState);
        initTopPager(savedInstanceState);
        initBottomPanel(savedInstanceState);

        /* 地图设置开始 */
        mapView = new MapView(this);
        // The map view is created in code, given a null bundle and then added to the mpv_map
        // container.
        mapView.onCreate(null);
        // map must be obtained here, before initMap registers listeners on it.
        map = mapView.getMap();
        container.addView(mapView);
        mapView.setVisibility(View.VISIBLE);
        initMap();
        // Only prepares the marker options. The marker itself is added on the first successful
        // location fix.
        addLocationMarker();
        /* 地图设置结束 */
    }

    /**
     * Looks up the views that refeshBottomPanel toggles and resizes.
     */
    private void initBottomPanel(Bundle savedInstanceState) {
        fl_bottom_content = findViewById(R.id.fl_panel_bottom);
        bottomPanel = (Panel) findViewById(R.id.panel_bottom);
        fl_noRemind = fl_bottom_content.findViewById(R.id.fl_no_remind);
        listRemind = (ListView) fl_bottom_content.findViewById(R.id.list_remind);
    }

    private void initTopPager(Bundle savedInstanceState) {
        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_panel_top);
        vpTop = (ViewPager) fl.findViewById(R.id.vp_top);
        topPanel = (Panel) findViewById(R.id.panel_top);

        topLlDots = (LinearLayout) findViewById(R.id.ll_dots);
        dot_focous = getResources().getDrawable(R.drawable.point_red);
        dot_normal = getResources().getDrawable(R.drawable.point_white);

        vpTop.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Marks the dot at the selected index with dot_focous and all others with dot_normal.
            // The number of dots equals the number of promotions, because showTopVP adds one dot
            // per promotion.
            @Override
            public void onPageSelected(int position) {
                int count = topLlDots.getChildCount();

                for (int i = 0; i < count; i++) {
                    ImageView imageView = (ImageView) topLlDots.getChildAt((i));
                    if (i == position)
                        imageView.setImageDrawable(dot_focous);
                    else
                        imageView.setImageDrawable(dot_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initBottom(Bundle savedInstanceState) {
        View rl = findViewById(R.id.rl_bottom);
        // Returning true consumes touches on the bar's own area, so they do not fall through to
        // the map underneath.
        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        View v_line = rl.findViewById(R.id.v_line);
        View fl_pig_calendar = rl.findViewById(R.id.fl_pig_calendar);
        fl_pig_calendar.setOnClickListener(this);
        View tv_now_mated_pig_top = rl.findViewById(R.id.tv_now_mated_pig_top);
        rl.findViewById(R.id.tv_pig_calendar);
        tvNowMatedPig = (TextView) rl.findViewById(R.id.tv_now_mated_pig);
        View tv_fepig_top = rl.findViewById(R.id.tv_fepig_top);
        tvFepig = (TextView) rl.findViewById(R.id.tv_fepig);
        warn = rl.findViewById(R.id.v_waring);
        // The warning dot shows until the calendar cell is tapped once, because onClick stores
        // false under "calendar_warin".
        if (!SharedPrefUtils.getBoolean("calendar_warin", true)) {
            warn.setVisibility(View.GONE);
        }
        View btn_check = rl.findViewById(R.id.btn_check_error);
        btn_check.setOnClickListener(this);

        // 10 dp in pixels, rounded. With density 2.0 this gives 20.5, truncated to 20.
        int paddring = (int) (getResources().getDisplayMetrics().density * 10 + 0.5);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The calendar cell takes 3/10 of the screen width and the mated-pig label sits at half of
        // it. On a 1080 px screen these are 324 and 540.
        int pcal_paddingright = screenWidth * 3 / 10;
        int pmatedpig_paddingright = screenWidth / 2;

        // The flag is cleared before the tip is shown, so the tip appears on the first run only.
        if (SharedPrefUtils.getBoolean("calendar_warin_black", true)) {
            SharedPrefUtils.putBoolean("calendar_warin_black", false);
            // Example with width 1080 and density 3: paddring is 30, (324 - 30) / 2 is 147 by
            // integer division, minus 108 gives 39.0.
            showBlackTips((pcal_paddingright - paddring) / 2 - getResources().getDisplayMetrics().density * 36);
        }

        // The calendar cell width, the divider's left margin and the sow label's right margin all
        // use the same pcal_paddingright - paddring value, so they line up.
        fl_pig_calendar.getLayoutParams().width = pcal_paddingright - paddring;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_line.getLayoutParams();
        layoutParams.leftMargin = pcal_paddingright - paddring;

        RelativeLayout.LayoutParams now_matedPig_toplp = (RelativeLayout.LayoutParams) tv_now_mated_pig_top
                .getLayoutParams();
        now_matedPig_toplp.rightMargin = pmatedpig_paddingright - paddring;

        RelativeLayout.LayoutParams fepig_toplp = (RelativeLayout.LayoutParams) tv_fepig_top.getLayoutParams();
        fepig_toplp.rightMargin = pcal_paddingright - paddring;
    }

    /**
     * Shows the tooltip layout full screen, with the tooltip shifted right by leavingW pixels. The
     * tooltip closes after 5000 ms or on any tap.
     */
    private void showBlackTips(float leavingW) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_map_tip, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle2);
        tipDialog = dialog;
        View tip = view.findViewById(R.id.showToolTip);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tip.getLayoutParams();
        // The float offset is truncated to whole pixels.
        layoutParams.leftMargin = (int) leavingW;
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 5000);
        dialog.show();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Looks up the current user's UserInfo row. A negative gold value is shown as "0". With no row
     * it falls back to the "gold" string in SharedPreferences, or "0" when that is absent.
     * Example: gold -5 shows "0", and gold 12 shows "12".
     */
    public void refreshGoldNum() {
        UserInfo info = infoDao.queryBuilder().where(UserInfoDao.Properties.Uid.eq(CFApplication.config.getUserID()))
                .unique();
        // gold is non-null exactly when info is non-null, so the outer else branch is the no-row
        // case.
        String gold = null;
        if (info != null)
            gold = info.getGold() + "";
        if (gold != null) {
            if (info.getGold() < 0) {
                goldNum.setText("0");
            } else {
                goldNum.setText(gold);
            }
        } else {
            String gold_num = SharedPrefUtils.getString("gold");
            if (gold_num == null) {
                this.goldNum.setText("0");
            } else {
                this.goldNum.setText(gold_num + "");
            }

        }

    }

    private void initData(Bundle savedInstanceState) {
        showTipsDialog();
    }

    /**
     * Farm module 2 skips the dialog and calls initfinal directly. The message depends on farm
     * type 1 or 2, and stays null for any other type.
     */
    private void showTipsDialog() {
        String string = null;
        if (CFApplication.config.getFarmType() == 1) {
            string = "欢迎主人回来~ 今天您喂猪了吗？";
        } else if (CFApplication.config.getFarmType() == 2) {
            string = "我们的大家长回来啦~今天您喂猪了吗？";
        }
        if (CFApplication.config.getFarmModule() == 2) {
            initfinal(savedInstanceState);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(string);
            // The button runs initfinal and opens FeedTodayUseActivity for module 1, or
            // SimpleDiaryActivity otherwise. It clears the dismiss listener before dismissing so
            // initfinal does not run a second time.
            builder.setPositiveButton("去记一笔", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (CFApplication.config.getFarmModule() == 1) {
                        initfinal(savedInstanceState);
                        Intent intent = new Intent(MapActivity.this, FeedTodayUseActivity.class);
                        startActivity(intent);
                        AlertDialog dialogs = (AlertDialog) dialog;
                        dialogs.setOnDismissListener(null);
                    } else {
                        initfinal(savedInstanceState);
                        Intent intent = new Intent(MapActivity.this, SimpleDiaryActivity.class);
                        startActivity(intent);
                        AlertDialog dialogs = (AlertDialog) dialog;
                        dialogs.setOnDismissListener(null);
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialogs = builder.create();
            // Closing the dialog any other way, such as back or an outside tap, still reaches
            // initfinal through this listener.
            dialogs.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    initfinal(savedInstanceState);
                }
            });
            dialogs.show();

        }
    }

    /**
     * Each of the three states loads local data, registers this activity as observer and binds the
     * shared tvTiShi, tvMN and tvMD views. simple gets null views. Only module 1 chooses now here.
     */
    private void initfinal(Bundle savedInstanceState) {

        states = new ArrayList<AbstractMapState>();
        states.add(new FeedPigMapState(this));
        states.add(new HavePigMapState(this));
        states.add(new AddMinusPigMapState(this));

        int size = states.size();
        for (int i = 0; i < size; i++) {
            AbstractMapState state = states.get(i);
            state.initLocalData();
            state.registeObserver(this);
            state.initViews(tvTiShi, tvMN, tvMD);
        }

        simple = new SimpleDiaryMapState(this);
        simple.initLocalData();
        simple.registeObserver(this);
        simple.initViews(null, null, null);

        // On restore, getInt returns 0 when "nowChoose" is missing. The radio listener is detached
        // while checking, so onCheckedChanged does not fire, and active is then set directly on
        // the field.
        if (savedInstanceState != null && CFApplication.config.getFarmModule() == 1) {
            int nowChoose = savedInstanceState.getInt("nowChoose");
            now = states.get(nowChoose);
            rdgpPig.setOnCheckedChangeListener(null);
            if (nowChoose == 0)
                rdgpPig.check(R.id.rdbtn_fat_pig);
            else if (nowChoose == 1) {
                rdgpPig.check(R.id.rdbtn_little_pig);
            } else if (nowChoose == 2)
                rdgpPig.check(R.id.rdbtn_fe_pig);
            now.active = true;
            rdgpPig.setOnCheckedChangeListener(this);

        } else if (CFApplication.config.getFarmModule() == 1) {
            now = states.get(0);
            now.setActive(true);
        }
    }

    private void addLocationMarker() {
        myLocationMO = new MarkerOptions();
        Bitmap defaulticon = BitmapFactory.decodeResource(getResources(), R.drawable.my_position);
        BitmapDescriptor locationImg = BitmapDescriptorFactory.fromBitmap(defaulticon);
        myLocationMO.icon(locationImg);
        myLocationMO.anchor(0.5f, 0.96774f);
        // The title "123" is the tag onMarkerClick uses to tell the own-location marker apart from
        // state markers.
        myLocationMO.title("123");
    }

    /**
     * This activity handles all map callbacks. Zoom gestures and the scale bar are on, and the
     * built-in location and zoom buttons are off.
     */
    private void initMap() {
        map.setOnInfoWindowClickListener(this);
        map.setInfoWindowAdapter(this);
        map.setOnMarkerClickListener(this);
        map.setOnMapLoadedListener(this);
        map.setOnMapClickListener(this);
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
    }

    @Override
    protected void onResume() {
        // Order matters: showBottom may switch now before the current state reloads local data.
        // The farm sync callback reloads it again when the sync finishes. first is cleared last,
        // so the reminder panel sees true only on the first resume.
        super.onResume();
        mapView.onResume();
        activate();
        showBottom();
        refreshGoldNum();
        if (now != null) {
            now.initLocalData();
            now.refresh();
        }

        refeshTopAd();
        refeshBottomPanel();
        NetworkSynUtil.synFarm(onFarmSyned);
        first = false;
        UMengHelper.pageOnResume(this, "MapActivity");
    }

    /**
     * With no reminders, the panel shows the empty view at 100 dp high. Otherwise it shows the
     * list at 150 dp, which is 200 or 300 px at density 2. The adapter is created once and later
     * only given new data.
     */
    private void refeshBottomPanel() {
        List<PigRemindData> nowRemindList = MatingRemindService.getNowRemindList();
        if (nowRemindList.size() == 0) {
            fl_noRemind.setVisibility(View.VISIBLE);
            listRemind.setVisibility(View.GONE);
            fl_bottom_content.getLayoutParams().height = (int) (100 * getResources().getDisplayMetrics().density);
        } else {
            fl_bottom_content.getLayoutParams().height = (int) (150 * getResources().getDisplayMetrics().density);
            fl_noRemind.setVisibility(View.GONE);
            listRemind.setVisibility(View.VISIBLE);
            if (first)
                bottomPanel.setOpen(true, false);
            if (pigRemindAdapter == null) {
                pigRemindAdapter = new PigRemindAdapter(nowRemindList);
                listRemind.setAdapter(pigRemindAdapter);
            } else {
                pigRemindAdapter.setData(nowRemindList);
            }
        }

    }

    /**
     * Sow count shown in tvFepig and sent by uploadSowData. showBottom recomputes it in modules
     * other than 1.
     */
    private int fePigCount = 0;

    private void refeshTopAd() {
        RequestVO requestVO = new RequestVO() {
            @Override
            public JSONObject toJsonObject() {
                return new JSONObject();
            }
        };
        requestVO.setUrl(Constants.URL_SERVER + Constants.URL_GET_PROMOTION);
        requestVO.request(getApplication(), "getTopAd", this);
    }

    @Response("getTopAd")
    public void resGetTopAd(JSONObject jo) {
        // A null reply, a non-zero result, an empty list or a JSON error all hide the pager. Only
        // result 0 with at least one promotion shows it.
        if (jo == null) {
            hideTopVP();
            return;
        }

        JSONArray array = null;

        try {
            int result = jo.getInt("result");

            if (result == 0) {
                array = jo.getJSONArray("data");
                List<Promotion> promotions = Promotion.decodeList(array);
                if (promotions.isEmpty()) {
                    hideTopVP();
                } else {
                    showTopVP(promotions);
                }
            } else {
                hideTopVP();
            }
        } catch (JSONException e) {
            hideTopVP();
            e.printStackTrace();
        }
    }

    /**
     * The panel opens on its own only when no adapter exists yet and a last diary is present. The
     * adapter and dots are rebuilt on each call.
     */
    private void showTopVP(List<Promotion> promotions) {
        topPanel.setVisibility(View.VISIBLE);
        PigDiary lastDiary = SimpleDiaryService.getLastDiary();
        if (mapTopViewPagerAdapter == null && lastDiary != null)
            topPanel.setOpen(true, true);
        mapTopViewPagerAdapter = new MapTopViewPagerAdapter(promotions);
        vpTop.setAdapter(mapTopViewPagerAdapter);

        topLlDots.removeAllViews();


        // A single promotion hides the dots with INVISIBLE, which keeps their space in the layout.
        if (promotions.size() > 1) {

            topLlDots.setVisibility(View.VISIBLE);

        } else {
            topLlDots.setVisibility(View.INVISIBLE);
        }
        // 添加小点
        for (int i = 0; i < promotions.size(); i++) {
            ImageView dot = new ImageView(this);
            dot.setScaleType(ImageView.ScaleType.CENTER_CROP);

            dot.setPadding(0, 0, (int) (getResources().getDisplayMetrics().density * 5), 0);
            // With 3 promotions and current item 0, dot 0 gets dot_focous and dots 1 and 2 get
            // dot_normal.
            if (i == vpTop.getCurrentItem())
                dot.setImageDrawable(dot_focous);
            else
                dot.setImageDrawable(dot_normal);
            topLlDots.addView(dot);
        }
    }

    private void hideTopVP() {
        topPanel.setVisibility(View.GONE);
    }

    /**
     * Module 1 shows the pig radio group. If now is still simple, it switches back to state 0 with
     * the radio listener detached. Other modules hide the group, make simple the active state and
     * refresh the sow and mating counts.
     */
    private void showBottom() {
        int farmModule = CFApplication.config.getFarmModule();

        if (farmModule == 1) {
            ll_profession.setVisibility(View.VISIBLE);

            if (now == simple) {
                rdgpPig.setOnCheckedChangeListener(null);
                rdgpPig.check(R.id.rdbtn_fat_pig);
                if (states != null) {
                    now = states.get(0);
                    now.setActive(true);
                }
                rdgpPig.setOnCheckedChangeListener(this);
            }

        } else {
            ll_profession.setVisibility(View.GONE);
            if (now != simple) {
                if (now != null) {
                    now.setActive(false);
                }
                now = simple;
                now.setActive(true);
            }

            boolean has_err = false;

            PigDiary lastDiary = SimpleDiaryService.getLastDiary();
            // The stored count is raised to the last diary's sow stock or to the mating count when
            // either is larger, and each raise marks an error. Example: stored 5, diary 8, mating
            // 10 gives 8, then 10, has_err true, 10 displayed and an upload.
            fePigCount = SharedPrefUtils.getInt("KEY_SHUZHU_SOW_PIG_COUNT_" + CFApplication.config.getUserID());

            if (lastDiary != null && lastDiary.getPigSowStock() != null && fePigCount < lastDiary.getPigSowStock()) {
                fePigCount = lastDiary.getPigSowStock();
                has_err = true;

            }

            int nowMatingPig = MatingRemindService.getPigMatingCount(CFApplication.config.getUserID());
            tvNowMatedPig.setText(nowMatingPig + "");
            if (fePigCount < nowMatingPig) {
                fePigCount = nowMatingPig;
                has_err = true;
            }
            tvFepig.setText(fePigCount + "");
            boolean has_changed = SharedPrefUtils.getBoolean("KEY_SHUZHU_SOW_PIG_COUNT_CHANGED_"
                    + CFApplication.config.getUserID(), false);
            // An upload also happens when another screen has set the per-user changed flag.
            if (has_err || has_changed) {
                uploadSowData();
            }
        }
    }

    public void uploadSowData() {
        UpdateUserSowPigCount updateUserSowPigCount = new UpdateUserSowPigCount(CFApplication.config.getUserID(), fePigCount);
        updateUserSowPigCount.request(getApplication(), "updateSowPigCount", this);
    }

    /**
     * Only result "0" stores the count and clears the changed flag. getString also turns a numeric
     * 0 into "0". A failed upload leaves the stored count unchanged, so the next showBottom may
     * detect the gap and upload again.
     */
    @Response("updateSowPigCount")
    public void updateSowPigCount(JSONObject jo) {
        if (jo != null) {
            try {
                String result = jo.getString("result");
                if ("0".equals(result)) {
                    SharedPrefUtils.putInt("KEY_SHUZHU_SOW_PIG_COUNT_" + CFApplication.config.getUserID(),
                            fePigCount);
                    SharedPrefUtils.putBoolean("KEY_SHUZHU_SOW_PIG_COUNT_CHANGED_" + CFApplication.config.getUserID(),
                            false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onPause() {
        long time = System.currentTimeMillis();
        super.onPause();

        // Location updates stop before the map view pauses, matching activate in onResume.
        deactivate();
        mapView.onPause();
        Log.d("time-Map onPause", "" + (System.currentTimeMillis() - time));
        UMengHelper.pageOnPause(this, "MapActivity");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Stores the position of now in states, which initfinal reads back as "nowChoose".
            if (states != null)
                outState.putInt("nowChoose", states.indexOf(now));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending 5-second dismiss and closes the tip dialog before the window goes
        // away.
        handler.removeCallbacksAndMessages(null);
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        super.onDestroy();
        mapView.onDestroy();

    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    /**
     * Requests fixes from the "lbs" provider with GPS enabled, passing 5000 and 50 as the time and
     * distance arguments. Each onResume calls this and onPause removes the updates.
     */
    public void activate() {
        LocationManagerProxy mAMapLocationManager = LocationManagerProxy.getInstance(this);
        mAMapLocationManager.setGpsEnable(true);
        mAMapLocationManager.requestLocationData("lbs", 5000, 50, this);

    }

    /**
     * 停止定位
     */
    public void deactivate() {
        LocationManagerProxy mAMapLocationManager = LocationManagerProxy.getInstance(this);
        mAMapLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            Log.d("location", amapLocation.getLatitude() + " " + amapLocation.getLongitude());
            if (this.myLocationM == null) {
                LatLng position = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                myLocationMO.position(position);
                onFistLocation(position);
                myLocationM = map.addMarker(myLocationMO);
                // The info window of the own-location marker is shown only while the simple-diary
                // state is current.
                if (now == simple)
                    myLocationM.showInfoWindow();
            } else {
                LatLng position = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                myLocationM.setPosition(position);
            }
        }
    }

    private void onFistLocation(LatLng latLng) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 10.0f);
        map.animateCamera(cameraUpdate);
    }

    /**
     * Until the first fix, only touches within the top 48 dp reach the views (144 px at density
     * 3). Touches below that are swallowed, with a toast on each release.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handle = true;
        if (this.myLocationM == null) {
            if (ev.getY() < 48 * getResources().getDisplayMetrics().density)
                handle = super.dispatchTouchEvent(ev);
            else {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    Toast.makeText(this, "定位中...", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            handle = super.dispatchTouchEvent(ev);
        }
        return handle;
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
    public View getInfoWindow(Marker marker) {

        // Info windows come from the current state, and null is returned when no state exists yet.
        if (now != null) {
            return now.getInfoWindow(marker);
        } else {
            return null;
        }
    }


    /**
     * 1 = 外三元标记
     * 2 = 内三元标记
     * 3 = 土杂猪标记
     */
    public static String typeToString(int type) {
        String label = "外三元";
        switch (type) {
            case 1:
                label = "外三元";
                break;
            case 2:
                label = "内三元";
                break;

            case 3:
                label = "土杂猪";
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Returning null leaves the info window entirely to getInfoWindow.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The own-location marker is recognised by the "123" title. Other markers are remembered
        // so onMapClick can hide their info window. Returning true consumes the click for the map.
        if ("123".equals(marker.getTitle())) {
            now.handleSelfClick(marker);
        } else {
            nowShowMarker = marker;
            now.handleMarkerClick(marker);
        }

        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onMapLoaded() {
        // Moves the camera without animation to zoom 13 only if a fix arrived before the map
        // finished loading.
        if (this.myLocationM != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myLocationM.getPosition(), 13);
            map.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_location:
                // The position stays null until the first fix, so the button does nothing before
                // then.
                LatLng position = myLocationMO.getPosition();
                if (position != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, 10.0f);
                    map.animateCamera(cameraUpdate);
                }
                break;

            case R.id.tv_tishi:
                creatWriteDialog();
                break;
            // Logs the click, hides the warning dot for good by storing the flag, then opens the
            // sow plan.
            case R.id.fl_pig_calendar: {
                UMengHelper.event(this, "numberpig_event_click_sow_calendar_activity");
                warn.setVisibility(View.GONE);
                SharedPrefUtils.putBoolean("calendar_warin", false);
                Intent intent = new Intent(this, SowPlanActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_check_error: {
                UMengHelper.event(this, "numberpig_event_click_error_activity");
                Intent intent = new Intent(this, SimpleDiaryActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    private void creatWriteDialog() {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All three states are deactivated first, then the one matching the button is activated:
        // fat pig 0, little pig 1, breeding sow 2. This relies on initfinal having built states.
        // An unknown id leaves all three inactive and now unchanged.
        int stateSize = states.size();
        for (int i = 0; i < stateSize; i++) {
            AbstractMapState state = states.get(i);
            state.setActive(false);
        }
        switch (checkedId) {
            case R.id.rdbtn_fat_pig:
                now = this.states.get(0);
                now.setActive(true);

                break;
            case R.id.rdbtn_little_pig:
                now = this.states.get(1);
                now.setActive(true);
                break;
            case R.id.rdbtn_fe_pig:
                now = this.states.get(2);
                now.setActive(true);
                break;

            default:
                break;
        }

    }

    /**
     * map.clear() also removes the own-location marker, so it is added again at its last position
     * and the field points to the new marker. Nothing happens before the first fix.
     */
    private void referMyLocation() {
        if (myLocationMO != null && myLocationM != null) {
            myLocationMO.position(myLocationM.getPosition());
            myLocationM = map.addMarker(myLocationMO);
            if (now == simple)
                myLocationM.showInfoWindow();
        }

    }

    /**
     * The bundle from onCreate, kept for an initfinal call deferred by the welcome dialog.
     */
    private Bundle savedInstanceState;
    private NetworkSynUtil.OnSynedListener onFarmSyned = new OnFarmSyned();

    /**
     * Reloads and refreshes the current state after every farm sync, successful or not.
     */
    private class OnFarmSyned implements NetworkSynUtil.OnSynedListener {

        @Override
        public void onSyned(boolean synSucess) {
            if (now != null) {
                now.initLocalData();
                now.refresh();
            }
        }
    }

    private long mExitTime;

    @Override
    public void onBackPressed() {
        // mExitTime starts at 0, so the first press only shows the toast. A second press within
        // 2000 ms finishes the activity. At t+1500 it exits, and at t+2500 the toast shows again
        // and the timer resets.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // Hides the info window of the last clicked state marker. The own-location marker's window
        // is left as it is.
        if (nowShowMarker != null) {
            nowShowMarker.hideInfoWindow();
        }
    }

    /**
     * Called by a registered state when its data changes. The map is cleared, the own location is
     * re-added before the state's markers, and showBottom then refreshes the mode and counts.
     */
    @Override
    public void onMapDataChange() {

        map.clear();
        referMyLocation();
        now.addMapMarker(map);
        showBottom();
    }

}
