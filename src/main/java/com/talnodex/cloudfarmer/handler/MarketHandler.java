/*
 * Builds a price panel for a host list: it inflates the layout, wires the area, trend, upload and
 * per-item clicks, and starts loading prices when it is created. A logged-in user with no area
 * chosen yet gets a user-based request; otherwise an area-based request is sent with a chosen or
 * located province and city. Each reply is cached as a JSON string and parsed into Pig items for
 * the grid, and the panel's widgets are shown or hidden together. The host must forward onResume,
 * onPause and onActivityResult.
 */
package com.talnodex.cloudfarmer.handler;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.LocationAddress;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.CurvePriceActivity;
import com.talnodex.cloudfarmer.activity.MainTabActivity;
import com.talnodex.cloudfarmer.activity.MarketChangeCityPinyinActivity;
import com.talnodex.cloudfarmer.activity.PriceListActivity;
import com.talnodex.cloudfarmer.activity.UploadPriceActivity;
import com.talnodex.cloudfarmer.adapter.GdAdapter;
import com.talnodex.cloudfarmer.custom.model.MyInfoVo;
import com.talnodex.cloudfarmer.custom.model.Pig;
import com.talnodex.cloudfarmer.custom.request.GetPriceAreaVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.utils.UMengHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketHandler implements AdapterView.OnItemClickListener{

	private final View rootView;              //跟布局
	private final FragmentActivity activity;
	private final Fragment fragment;
	
	/**
	 * Grid of price items; its positions index list, which onItemClick relies on.
	 */
	private GridView gd;
	/**
	 * Kept across loads: setAdapter only replaces it when the new list is non-empty, and the
	 * parse-failure path nulls it to clear the grid.
	 */
	private GdAdapter gds;
	private TextView area_tv,fail_tv; //行情获取失败
	private View quotation_bt; //趋势图
	private View baojia_bt;
	/**
	 * Read once in init and reused by every onResume retry.
	 */
	private long userid;
    /**
     * city and province stay null until a reply, the location lookup or the area picker fills
     * them, and they go into every area request and detail screen.
     */
    private String city;
    private String province;
    private LinearLayout noContents_quotation;
	private View baojia;
	private TextView no_retrys_quotation;
	private ArrayList<Pig> list; //品种
    @SuppressWarnings("unused")
	private View iv_fujing;

	/**
	 * Adapter of the outer list that hosts rootView, notified after each show/hide so the host
	 * redraws.
	 */
	private final BaseAdapter outAdapter;
    /**
     * Becomes true once a reply has been handled (for the user-based reply only when logged in);
     * while false, onResume sends the request again.
     */
    private boolean isOk;

	public MarketHandler(final FragmentActivity activity, final Fragment fragment, BaseAdapter outAdapter){
        this.activity = activity;
        this.fragment = fragment;
        this.outAdapter = outAdapter;
		// Inflated with no parent because the host adapter places the view itself.
		this.rootView = LayoutInflater.from(activity).inflate(R.layout.layout_infor_price, null);
        init();
    }

	public View getRootView() {
		return rootView;
	}

	private void init() {
        gd = (GridView) rootView.findViewById(R.id.GridView);
        gd.setOnItemClickListener(this);

        area_tv =  (TextView) rootView.findViewById(R.id.area_tv);
        noContents_quotation = (LinearLayout) rootView.findViewById(R.id.noContents_quotation);
        no_retrys_quotation = (TextView) rootView.findViewById(R.id.no_retrys_quotation);
        baojia_bt = rootView.findViewById(R.id.baojia_bt);
        quotation_bt = rootView.findViewById(R.id.quotation_bt);

        // Same view id as baojia_bt, so both fields point at one button.
        baojia = rootView.findViewById(R.id.baojia_bt);
        fail_tv = (TextView) rootView.findViewById(R.id.fail_tv);

		userid = CFApplication.config.getUserID();
        area_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengHelper.event(activity, "info_area_price_event_click");
                Intent intent = new Intent(activity,MarketChangeCityPinyinActivity.class);
                // Started through the parent fragment, so the result is delivered there and must
                // be forwarded to onActivityResult here.
                fragment.getParentFragment().startActivityForResult(intent, 1);
            }
        });

        quotation_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengHelper.event(activity, "info_price_qushi_event_click");
                Intent it = new Intent(activity,CurvePriceActivity.class);
                it.putExtra("province",province);
                it.putExtra("city",city);
                fragment.getParentFragment().startActivityForResult(it,1);
            }
        });

        baojia_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CFApplication.config.isLogin()){
                    UMengHelper.event(activity, "info_price_baojia_event_click");
                    Intent it = new Intent(activity,UploadPriceActivity.class);
                    activity.startActivity(it);
                }else{
                    // Assumes the activity is a child of MainTabActivity; otherwise the cast
                    // fails.
                    MainTabActivity parent  = (MainTabActivity) activity.getParent();
                    parent.startLogin();
                }
            }
        });

        getPriceFromNewwork(userid);
	}

    private void getPriceFromNewwork(long uid) {
        // Only the first load of a logged-in user without a chosen area uses the user-based
        // request; after that province is set and the area request is used.
        if(province==null&&CFApplication.config.isLogin()){
            MyInfoVo miv = new MyInfoVo(uid,Constants.URL_SERVER+Constants.URL_PRICE);
            miv.request(activity.getApplication(), "get_pirce",this);
        }else{
            if(province==null){
                LocationAddress instance = LocationAddress.getInstance(activity.getApplication());
                province = instance.getProvince();
                city =instance.getCity();
                // An empty city falls back to the district; an empty province becomes nationwide,
                // so the request always has a province.
                if("".equals(city)){
                    city = instance.getDistrict();
                }
                if(TextUtils.isEmpty(province)){
                    province = "全国";
                }
            }
            GetPriceAreaVO priceAreaVO = new GetPriceAreaVO(CFApplication.config.getUserID(),province,city, Constants.URL_SERVER+Constants.URL_PRICE_AREA);
            // The action string here matches the @Response tag on getPriceArea, with this handler
            // passed as the receiver.
            priceAreaVO.request(activity.getApplication(),"get_pirce_area",this);
        }
    }

    @Response("get_pirce")
	public void getPrice(JSONObject json){
        FragmentActivity activity = fragment.getActivity();
        // A reply can arrive after the fragment is detached; touching views then is skipped.
        if(activity == null) {
            return;
        }
       if(CFApplication.config.isLogin()){
            isOk = true;
       }
        if(json != null){
            noContents_quotation.setVisibility(View.GONE);
            quotation_bt.setVisibility(View.VISIBLE);
            // Successful replies are cached under "infomation" so a later failed reply can still
            // show the last prices.
            SharedPrefUtils.putString("infomation", json.toString());
            toData(json);
        }else{
            String jsons = SharedPrefUtils.getString("infomation");
            // With no reply and no cache, the empty state and a toast are shown instead.
            if(jsons!=null){
                noContents_quotation.setVisibility(View.GONE);
                quotation_bt.setVisibility(View.VISIBLE);
                try {
                    toData(new JSONObject(jsons));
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

    @Response("get_pirce_area")
    public void getPriceArea(JSONObject json){
        FragmentActivity fragmentActivity = fragment.getActivity();
        if(null == fragmentActivity){
            return;
        }
        // Any area reply, even a null one, stops onResume from retrying.
        isOk = true;
        if(json != null){
            noContents_quotation.setVisibility(View.GONE);
            quotation_bt.setVisibility(View.VISIBLE);
            SharedPrefUtils.putString("infomation", json.toString());
            toData(json);
        }else{
            setBtGone();
        }

    }

    private void toData(JSONObject json){
        try {
            // Read only to make a missing "result" throw and take the failure path.
            json.getInt("result");
            JSONObject js = json.getJSONObject("data");
            // An empty "data" hides the panel, but the getString("area") below then throws, so the
            // catch clears the list and adapter too.
            if("{}".equals(js.toString())){
                setBtGone();
                SharedPrefUtils.putBoolean("priceJson", false);
            }else{
                setBtVisible();
                SharedPrefUtils.putBoolean("priceJson", true);
            }

            String area = js.getString("area");
            String date = js.getString("date");
            // Keeps the part before the first space; the value only decides whether the label is
            // updated, and an empty date leaves the old label.
            String time = date.split(" ")[0];//时间

            if(!TextUtils.isEmpty(time)){
            	area_tv.setText(area+"价格");
            }
            JSONArray jsa = js.getJSONArray("list");
            // Only the first entry of "list" is shown; an empty array throws and ends in the
            // failure path.
            JSONObject jsOneDay = (JSONObject) jsa.get(0);
            JSONArray array = jsOneDay.getJSONArray("data");
            list = new ArrayList<Pig>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject j = (JSONObject) array.get(i);
                int ascDesc = j.getInt("ascDesc");
                String name = j.getString("name");
                String unit = j.getString("unit");
                double prevalue = j.getDouble("preValue");
                // Every other field is required and throws if missing, while a missing value
                // becomes 0.
                double value = j.optDouble("value", 0);
                Pig pig = new Pig(ascDesc, name, unit, value);
                pig.setPreValue(prevalue);
                list.add(pig);
            }
            if (list == null || list.size() == 0) {
                setBtGone();
            }else{
                setBtVisible();
            }
            setAdapter();
        } catch (JSONException e) {
            list = null;
            // Nulling both makes setAdapter set a null adapter, clearing the grid.
            gds = null;
            setBtGone();
            setAdapter();
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All screens here are launched with request code 1, so any of them returning RESULT_OK
        // lands here; data must then be non-null and carry province and city.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            area_tv.setText(city+"价格");
            // Clears the grid while the new area's prices load.
            gd.setAdapter(null);
            GetPriceAreaVO priceAreaVO = new GetPriceAreaVO(CFApplication.config.getUserID(),province,city, Constants.URL_SERVER+Constants.URL_PRICE_AREA);
            priceAreaVO.request(activity.getApplication(),"get_pirce_area",this);
        }
    }

    private void setBtGone(){
        noContents_quotation.setVisibility(View.GONE);
        quotation_bt.setVisibility(View.GONE);
        // fail_tv's text follows the panel state: "no data" when hidden, "load failed" when
        // visible.
        fail_tv.setText("无数据");
        area_tv.setVisibility(View.GONE);
        baojia.setVisibility(View.GONE);
        no_retrys_quotation.setVisibility(View.GONE);
        gd.setVisibility(View.GONE);
        outAdapter.notifyDataSetChanged();
    }

    private void setBtVisible(){
        noContents_quotation.setVisibility(View.GONE);
        quotation_bt.setVisibility(View.VISIBLE);
        fail_tv.setText("加载失败");
        area_tv.setVisibility(View.VISIBLE);
        gd.setVisibility(View.VISIBLE);
        baojia.setVisibility(View.VISIBLE);
        no_retrys_quotation.setVisibility(View.VISIBLE);
        outAdapter.notifyDataSetChanged();
    }

    private void setAdapter(){
        FragmentActivity activity = fragment.getActivity();
        if(activity != null) {
            // An empty or null list leaves gds as it was, so the grid keeps or clears its previous
            // adapter.
            if (list != null && list.size() > 0) {
                gds = new GdAdapter(activity, list);
            }
            gd.setAdapter(gds);
        }
    }

    public void onResume(){
        // Retries until a handled reply has set isOk.
        if(!isOk){
            getPriceFromNewwork(userid);
        }

        UMengHelper.onPageStart("行情");
    }

    public void onPause(){
        UMengHelper.onPageEnd("行情");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list, which can be shorter than the grid's adapter after a failed parse.
        if (list == null || position >= list.size()) {
            return;
        }
        Pig pig = list.get(position);
        // The event name is 1-based: position 0 sends "info_pprice_type_event_click_1".
        UMengHelper.event(activity,"info_pprice_type_event_click_"+(position+1));
        Intent it = new Intent(activity,PriceListActivity.class);
        it.putExtra("province", province);
        it.putExtra("city", city);
        // The grid position itself is passed as the price type.
        it.putExtra("price_type", position);
        it.putExtra("pig_name", pig.getName());
        fragment.getParentFragment().startActivityForResult(it,1);
    }
}
