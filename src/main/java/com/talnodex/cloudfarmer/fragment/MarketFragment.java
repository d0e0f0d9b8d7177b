/*
 * Shows a pig-price market screen with a price grid and a web banner above it. On the first resume
 * it picks between two requests: the user's own price data, used when logged in and no province is
 * set, or area prices for a province and city taken from the location helper or from the city
 * picker. Replies come back to the @Response methods that carry the same tag string passed to
 * request(...). Both price replies go through toData, which turns the first day's entries into Pig
 * items for the grid and switches the empty views on or off. Replies that succeed are cached under
 * "infomation", and the user-price reply falls back to that cache when it is null.
 */
package com.talnodex.cloudfarmer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.LocationAddress;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.CurvePriceActivity;
import com.talnodex.cloudfarmer.activity.MainTabActivity;
import com.talnodex.cloudfarmer.activity.MarketChangeCityAcitivty;
import com.talnodex.cloudfarmer.activity.SalePigActivity;
import com.talnodex.cloudfarmer.activity.WebViewActivity;
import com.talnodex.cloudfarmer.adapter.GdAdapter;
import com.talnodex.cloudfarmer.custom.model.MyInfoVo;
import com.talnodex.cloudfarmer.custom.model.Pig;
import com.talnodex.cloudfarmer.custom.request.GetActivity;
import com.talnodex.cloudfarmer.custom.request.GetPriceAreaVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.view.SimpleWebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的行情-主页
 */
public class MarketFragment extends Fragment{

    private Button quotation_bt;
    private TextView area_tv;

    // 列表数据
    private ArrayList<Pig> list;
    private GdAdapter gds;

    private long mExitTime;

    private GridView gd;
    private String area;
    private LinearLayout noContents_quotation;
    private TextView no_retrys_quotation;
    private Button sale_pig_bt;
    private TextView fail_tv;
    /**
     * Stops onResume from asking again. getPriceArea sets it on every reply, failure included.
     * getPrice sets it only if the user is logged in when the reply arrives.
     */
    private boolean isOk;
    /**
     * Raw cached JSON text, read only by the fallback in getPrice.
     */
    private String jsons;
    private CFApplication app;
    /**
     * Read once per view creation in initTopBar and passed to every retry. The area request reads
     * the user ID from config again instead.
     */
    private long userid;
    private String city;
    /**
     * While province is null, getPriceFromNewwork may choose the user-price request. Once it is
     * set, from location or the city picker, every later request is an area request.
     */
    private String province;
    private ScrollView scroll;
    private SimpleWebView topWeb;

    private boolean visibale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = CFApplication.self;
        View view = inflater.inflate(R.layout.activity_quotation,container,false);
        initTopBar(view);
        init(view);
        // Must run after both view lookups, since it adds listeners to quotation_bt, sale_pig_bt
        // and no_retrys_quotation.
        setOnclick();
        // The banner request runs on every view creation, whatever isOk holds. Its reply uses
        // topWeb and scroll, so init must already have run.
        getAct();
        return view;
    }

    public void initTopBar(View view) {
        quotation_bt = (Button) view.findViewById(R.id.quotation_bt);
        sale_pig_bt = (Button) view.findViewById(R.id.sale_pig_bt);
        fail_tv = (TextView) view.findViewById(R.id.fail_tv);
        userid = CFApplication.config.getUserID();
    }

    public void init(View view){
        scroll = (ScrollView) view.findViewById(R.id.scroll);
        topWeb = (SimpleWebView) view.findViewById(R.id.topWeb);
        gd = (GridView) view.findViewById(R.id.GridView);
        area_tv = (TextView) view.findViewById(R.id.area_tv);
        noContents_quotation=(LinearLayout)view.findViewById(R.id.noContents_quotation);
        no_retrys_quotation = (TextView) view.findViewById(R.id.no_retrys_quotation);
        View changeBtn = view.findViewById(R.id.btn_change_city);
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MarketChangeCityAcitivty.class);
                // Request code 1 is the only code that onActivityResult handles.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void setOnclick(){
        quotation_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent( getActivity(), CurvePriceActivity.class);
                // Both extras may still be null if no price request has resolved the area yet.
                it.putExtra("province", province);
                it.putExtra("city", city);
                startActivity(it);
            }
        });

        no_retrys_quotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry chooses its request the same way onResume does, using the userid
                // captured at creation.
                getPriceFromNewwork(userid);
            }
        });

        sale_pig_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CFApplication.config.isLogin()){
                    Intent it = new Intent( getActivity(), SalePigActivity.class);
                    startActivity(it);
                }else{
                    // Expects the host activity to be nested inside a MainTabActivity. The cast
                    // throws ClassCastException for any other parent.
                    MainTabActivity parent = (MainTabActivity) getActivity().getParent();
                    parent.startLogin();
                }
            }
        });
    }

    /**
     * 初始化数据
     * @param uid
     */
    private void getPriceFromNewwork(long uid){
        // Example: a logged-in user who has never picked a city gets "get_pirce". A guest, or
        // anyone whose province is already set, gets "get_pirce_area".
        if(province == null && CFApplication.config.isLogin()){
            // 请求我的行情
            MyInfoVo miv = new MyInfoVo(uid, Constants.URL_SERVER + Constants.URL_PRICE);
            // The tag "get_pirce" routes the reply to getPrice.
            miv.request(app, "get_pirce", this);
        }else{
            // 请求地区行情
            if(province == null){
                LocationAddress instance = LocationAddress.getInstance(getActivity().getApplication());
                province = instance.getProvince();
                city = instance.getCity();
                // Only an empty city falls back to the district, not a null one. A null or empty
                // province becomes "全国", meaning nationwide.
                if("".equals(city)){
                    city = instance.getDistrict();
                }
                if(TextUtils.isEmpty(province)){
                    province = "全国";
                }
            }

            // The tag "get_pirce_area" routes the reply to getPriceArea.
            GetPriceAreaVO priceAreaVO = new GetPriceAreaVO(CFApplication.config.getUserID(), province, city, Constants.URL_SERVER + Constants.URL_PRICE_AREA);
            priceAreaVO.request(getActivity().getApplication(), "get_pirce_area", this);
        }
     
    }

    // 获取行情数据
    @Response("get_pirce")
    public void getPrice(org.json.JSONObject json){
        // getActivity() is null once the fragment has detached before the reply arrives, and then
        // the reply is dropped.
        FragmentActivity activity = getActivity();
        if(activity != null){
            if(CFApplication.config.isLogin()){
                isOk = true;
            }
            if (json != null) { // 网络获取到了数据
            	noContents_quotation.setVisibility(View.GONE);
            	quotation_bt.setVisibility(View.VISIBLE);
                // Area replies are cached under the same key, so this fallback may show the last
                // area data instead.
                SharedPrefUtils.putString("infomation", json.toString());
                toData(json);
            } else { // 获取失败，试着去缓存中拿数据
                jsons = SharedPrefUtils.getString("infomation");
                if(jsons != null){
                	noContents_quotation.setVisibility(View.GONE);
                	quotation_bt.setVisibility(View.VISIBLE);
                    try {
                        // If the cached text fails to parse, the error is only logged and the
                        // views keep the state set just above.
                        toData(new org.json.JSONObject(jsons));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    noContents_quotation.setVisibility(View.VISIBLE);
                    quotation_bt.setVisibility(View.GONE);
                    Toast.makeText(activity, "无数据", Toast.LENGTH_SHORT).show();
                }

            }
        }

    }

    // 获取地区行情数据
    @Response("get_pirce_area")
    public void getPriceArea(org.json.JSONObject json) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            // Set even on failure, so onResume won't ask again automatically. Only the retry text
            // can.
            isOk = true;
            if (json != null) {
                noContents_quotation.setVisibility(View.GONE);
                quotation_bt.setVisibility(View.VISIBLE);
                SharedPrefUtils.putString("infomation", json.toString());
                toData(json);
            } else {
                // 请求失败
                setBtGone();
                fail_tv.setText("加载失败");
                noContents_quotation.setVisibility(View.VISIBLE);
                no_retrys_quotation.setVisibility(View.VISIBLE);
                quotation_bt.setVisibility(View.GONE);
                Toast.makeText(fragmentActivity, "无数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //行情数据转换
    private void toData(org.json.JSONObject json){

        try {
            // The value is discarded. The call only makes a missing or non-integer "result" throw
            // into the catch branch.
            json.getInt("result");
            org.json.JSONObject js = json.getJSONObject("data");
            // An empty data object still reaches getString("area") below, which throws. The catch
            // branch then clears the grid, so the no-data views set here stay in place.
            if("{}".equals(js.toString())){
                setBtGone();
                SharedPrefUtils.putBoolean("priceJson", false);
            }else{
                // A non-empty data object shows the views here, but the list check below can still
                // hide them.
                setBtVisible();
                SharedPrefUtils.putBoolean("priceJson", true);
            }
            area = js.getString("area");
            String date = js.getString("date");
            // Keeps the text before the first space, so a date "A B" gives "A". A date with no
            // space is used whole.
            String time = date.split(" ")[0];
            if(!TextUtils.isEmpty(time)){
                area_tv.setText(area+" " + time + " 猪价");
            }

            org.json.JSONArray jsa = js.getJSONArray("list");
            // Only the first entry of "list" is read. An empty list throws JSONException, and the
            // catch branch clears the grid.
            org.json.JSONObject jsOneDay = (org.json.JSONObject) jsa.get(0);
            org.json.JSONArray array = jsOneDay.getJSONArray("data");

            list = new ArrayList<Pig>(); // 服务器的数据

            for (int i = 0; i < array.length(); i++) {
                org.json.JSONObject j = (org.json.JSONObject) array.get(i);
                int ascDesc = j.getInt("ascDesc");
                String name = j.getString("name");
                String unit = j.getString("unit");
                // A missing value defaults to 0, but a missing "preValue" makes getDouble throw
                // and drops the whole list.
                double value = j.optDouble("value", 0);
                Pig pig = new Pig(ascDesc, name, unit, value);
                pig.setPreValue(j.getDouble("preValue"));
                list.add(pig);
            }

            // list was just created, so it is never null here. This branch really hides the views
            // only when "data" has no entries.
            if(list == null || list.size() == 0){
                setBtGone();
            }else{
                setBtVisible();
            }

            setAdapter();

        } catch (JSONException e) {
            // Clearing both fields makes setAdapter set a null adapter, which empties the grid.
            list = null;
            gds = null;
            setBtGone();
            setAdapter();
            e.printStackTrace();
        }

    }


    // 回调方法，设置新选中的城市
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            // Clears the old header and grid before the new request, so stale prices aren't shown
            // while it loads.
            area_tv.setText("");
            gd.setAdapter(null);
            GetPriceAreaVO priceAreaVO = new GetPriceAreaVO(CFApplication.config.getUserID(), province, city, Constants.URL_SERVER + Constants.URL_PRICE_AREA);
            // A province set here also makes later retries take the area path.
            priceAreaVO.request(getActivity().getApplication(), "get_pirce_area", this);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 当行情无数据的时候，隐藏详情、售猪、无数据
    private void setBtGone() {
        noContents_quotation.setVisibility(View.VISIBLE);
        quotation_bt.setVisibility(View.GONE);
        fail_tv.setText("无数据");
        sale_pig_bt.setVisibility(View.GONE);
        no_retrys_quotation.setVisibility(View.GONE);
        gd.setVisibility(View.GONE);
    }

    // 当行情有数据的时候，显示详情、售猪、无数据
    private void setBtVisible() {
        noContents_quotation.setVisibility(View.GONE);
        quotation_bt.setVisibility(View.VISIBLE);

        // The retry text is preset to "加载失败" even though its container is hidden here.
        fail_tv.setText("加载失败");
        gd.setVisibility(View.VISIBLE);
        sale_pig_bt.setVisibility(View.VISIBLE);
        no_retrys_quotation.setVisibility(View.VISIBLE);
    }


    /**
     * 设置适配器
     */
    private void setAdapter(){
        FragmentActivity activity = getActivity();
        if(activity != null){
            // With an empty or null list, gds keeps its previous value. toData nulls it first on a
            // parse error and hides the grid on an empty list.
            if(list != null && list.size() > 0){
                gds = new GdAdapter(activity, list);
            }
            gd.setAdapter(gds);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 判断页面是否加载过数据
        if(!isOk){
            getPriceFromNewwork(userid);
        }
        
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getAct() {

        // The local variable named getActivity doesn't hide the Fragment method. Java still
        // resolves getActivity() on the next line to the method.
        GetActivity getActivity = new GetActivity(CFApplication.config.getUserID(), 0);
        // The tag "getAct" routes the reply to the getAct(JSONObject) overload.
        getActivity.request(getActivity().getApplication(), "getAct", this);
    }


    @Response("getAct")
    public void getAct(JSONObject json) {

        // A null reply leaves topWeb as the layout set it.
        if (json != null) {

            FragmentActivity activity = getActivity();
            if (activity != null) {

                JSONArray activities = json.optJSONArray("activities");
                if (activities != null && activities.length() > 0) {

                    // Only the first activity entry drives the banner.
                    JSONObject jsonObject = activities.optJSONObject(0);
                    if (jsonObject != null) {

                        // optString returns "" for a missing key, and that empty string is what
                        // gets loaded.
                        final String href = jsonObject.optString("href");
                        final String title = jsonObject.optString("title");

                        topWeb.loadUrl(href);
                        topWeb.setShouldOverrideUrlLoading(new SimpleWebView.ShouldOverrideUrlLoading() {

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                view.getHitTestResult();
                                boolean isInvoke = true;

                                // Returns false for "about:blank" and the banner's own href, so
                                // the web view loads those itself. Any other link opens in
                                // WebViewActivity with the banner title, and returning true stops
                                // it loading in place.
                                if (url.equals("about:blank") || url.equals(href)) {
                                    isInvoke = false;
                                } else {
                                    // 其他链接在新页面中打开
                                    FragmentActivity activity = getActivity();
                                    if(activity != null){
                                        Intent intent = new Intent(activity, WebViewActivity.class);
                                        intent.putExtra("title", title);
                                        intent.putExtra("url", url);
                                        activity.startActivity(intent);
                                    }
                                }
                                return isInvoke;
                            }
                        });

                        topWeb.setOnWebLoadedListener(new SimpleWebView.OnWebLoadedListener() {

                            @Override
                            public void onWebLoaded(WebView view, String url) {

                                // The banner is shown only after its page has loaded.
                                topWeb.setVisibility(View.VISIBLE);

                                // Scrolls the outer ScrollView back to the top 1000 ms after the
                                // banner has loaded and become visible.
                                scroll.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        scroll.scrollTo(0, 0);
                                    }
                                }, 1000);
                            }
                        });
                    }
                } else {
                    // A missing or empty "activities" array hides the banner.
                    topWeb.setVisibility(View.GONE);
                }

            }
        }
    }
}
