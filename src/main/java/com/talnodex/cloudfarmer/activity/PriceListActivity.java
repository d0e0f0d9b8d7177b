/*
 * Shows one price series from the server's price list: a header with the newest value and its
 * change from the one before, and a paged list of values with their changes. initData reads the
 * intent extras and requests page 0; getPriceList(long,int) calls the area endpoint when a
 * province extra is set, else the general one, and the reply reaches the @Response method with the
 * matching tag, which passes the JSON to toData. toData replaces list and header on page 0 and
 * appends on later pages, sharing the page counter and the priceVOs list that the adapter holds by
 * reference.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.model.MyInfoVo;
import com.talnodex.cloudfarmer.custom.model.PriceVO;
import com.talnodex.cloudfarmer.custom.request.GetPriceListAreaVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.XListView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情列表详情页面
 */
public class PriceListActivity extends BaseActivity implements  XListView.IXListViewListener{

    /**
     * All values loaded so far, in server order; the same list object is given to
     * PriceItemAdapter, so appending here changes what the adapter shows.
     */
    private ArrayList<PriceVO> priceVOs;
    private LinearLayout llback;
    private TextView tv_pigType;//猪价类型
    private TextView tv_mainPrice;//标题大价格
    private TextView tv_unit;//标题价格单位
    private TextView tv_priceChange;//标题涨幅
    private PriceItemAdapter priceItemAdapter;
    private XListView xList;
    /**
     * Index into the response's data.list, taken from the intent after 3 and 5 are swapped; it is
     * also the adapter's type, where 3 formats as a ratio and 4 or 5 as whole yuan per tonne.
     */
    private int price_type;//行情列表中的下标
    private TextView tvPriceTitle;
    private String pig_name;
    private TextView title_tv;
    /**
     * Once set, onBackPressed returns the updated intent as the result.
     */
    private boolean changeCity;//选择城市后，改变
    /**
     * Month-day pattern shared by the title date and every adapter row date.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
    private String jsons;
    /**
     * Set in initData; the title shows it alone first, then with the area or chosen city appended.
     */
    private String titleDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_detail);
        // initData must run first because initView shows titleDate, which initData sets.
        initData();
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        UMengHelper.pageOnResume(this,pig_name);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengHelper.pageOnPause(this,pig_name);

    }

    private void initData() {
        price_type = getIntent().getIntExtra("price_type", 0);
        pig_name = getIntent().getStringExtra("pig_name");
        if(TextUtils.isEmpty(pig_name)){
            // Without a pig_name extra the class name is used as the page name for the UMeng page
            // start and end calls.
            pig_name = getClass().getName();
        }
        //类型3与5互换
        if(price_type==3){
            price_type = 5;
        }else if(price_type==5){
            price_type = 3;
        }

        Date date = new Date();
        titleDate =format.format(date);
        // Loading always starts at page 0; the uid comes from the global config.
        getPriceList(CFApplication.config.getUserID(),0);

    }
    private void initView() {

        title_tv = (TextView) findViewById(R.id.tvTitle);
        title_tv.setText(titleDate);
        llback = (LinearLayout) findViewById(R.id.llBack);
        tv_mainPrice = (TextView) findViewById(R.id.tv_mainPrice);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_pigType = (TextView) findViewById(R.id.tv_pig_type);
        tvPriceTitle = (TextView) findViewById(R.id.tv_price_title);
        tv_priceChange = (TextView) findViewById(R.id.tv_priceChange);

        TextView rightBtn = (TextView) findViewById(R.id.right_name);
        rightBtn.setText("更多");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name carries the index after the swap plus one, e.g. index 5 logs
                // info_price_more_event_click_6.
                UMengHelper.event(
                        PriceListActivity.this,
                              "info_price_more_event_click_" + (price_type + 1));
                Intent intent = new Intent(PriceListActivity.this, MarketChangeCityPinyinActivity.class);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent,1);
            }
        });
        xList = (XListView) findViewById(R.id.xlist_prices);
        xList.setXListViewListener(this);
        // Only pull-up paging is used; pull-to-refresh is off and onRefresh does nothing.
        xList.setPullLoadEnable(true);
        xList.setFootText("更多价格", "没有更多");
        xList.setFootTextMore();
        xList.setPullRefreshEnable(false);
        // Index 3 is the series the adapter formats as x.xx:1, so the second column is headed 比例.
        if (price_type == 3) {
            tvPriceTitle.setText("比例");
        }
        //点击左上方退出当前页面
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED (0) for request code 1 counts as a city choice;
        // the extras go onto this activity's own intent so later getPriceList calls and the back
        // result pick them up.
        if(requestCode==1&&resultCode!=0) {
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            getIntent().putExtra("province", province);
            getIntent().putExtra("city", city);

            //重新获取当前网络数据
            changeCity = true;
            // Paging restarts so toData rebuilds the header and adapter from the new area's first
            // page.
            page = 0;
            getPriceList(CFApplication.config.getUserID(),page);
            // The title shows the chosen city at once; when page 0 arrives, toData replaces it
            // with the server's area name.
            title_tv.setText(titleDate+getIntent().getStringExtra("city"));

        }
    }

    @Override
    public void onBackPressed() {
        if(changeCity){
            // The caller receives this activity's intent, which now carries the province and city
            // extras.
            setResult(RESULT_OK,getIntent());
        }
        super.onBackPressed();
    }


    private void getPriceList(long uid,int page){
        // A province extra, from the caller or from a city choice, switches to the area request.
        String province = getIntent().getStringExtra("province");
        String city = getIntent().getStringExtra("city");
        if (province != null) {
            GetPriceListAreaVO listAreaVO = new GetPriceListAreaVO(uid, province, city, Constants.URL_SERVER + Constants.URL_PRICE_LIST_AREA);
            listAreaVO.setPage(page);
            // The tag matches the @Response value of getPriceAreaList, just as getPriceList below
            // matches the general request.
            listAreaVO.request(getApplication(), "getPriceAreaList", this);
        } else {
            MyInfoVo miv = new MyInfoVo(uid, Constants.URL_SERVER + Constants.URL_PRICE_LIST);
            miv.setPage(page);
            miv.request(getApplication(), "getPriceList", this);
        }
    }



    @Response("getPriceList")
    public void getPriceList(JSONObject json){
        // Both loading indicators stop whatever the outcome.
        xList.stopLoadMore();
        xList.stopRefresh();
        if(json!=null){
            // The raw reply is stored under priceList, overwriting the previous one, before
            // parsing.
            SharedPrefUtils.putString("priceList", json.toString());
            toData(json);

        }else {
            // A null reply on the first page clears the list and header; on a later page it undoes
            // onLoadMore's increment so the next pull asks for the same page again.
            if (page == 0) {
                xList.setAdapter(null);
                Toast.makeText(this, "网络出现问题", Toast.LENGTH_SHORT).show();
                tv_unit.setText(null);
                tv_mainPrice.setText(null);
                tv_priceChange.setText(null);
                tv_pigType.setText(null);
            } else {
                Toast.makeText(this, "网络出现问题", Toast.LENGTH_SHORT).show();
                page--;
            }
        }


    }

    /**
     * Same handling as getPriceList(JSONObject), for replies to the area request.
     */
    @Response("getPriceAreaList")
    public void getPriceAreaList(JSONObject json){
        xList.stopLoadMore();
        xList.stopRefresh();
        if(json!=null){
            SharedPrefUtils.putString("priceList", json.toString());
            toData(json);

        }else {
            if (page == 0) {
                xList.setAdapter(null);
                Toast.makeText(this, "网络出现问题", Toast.LENGTH_SHORT).show();
                tv_unit.setText(null);
                tv_mainPrice.setText(null);
                tv_priceChange.setText(null);
                tv_pigType.setText(null);
            } else {
                Toast.makeText(this, "网络出现问题", Toast.LENGTH_SHORT).show();
                page--;
            }
        }
    }
    private void toData(JSONObject json){
        ArrayList<PriceVO> priceVOs;
        try {
        JSONObject js_data = json.getJSONObject("data");
        // The area name is read only on page 0 and is shown after the date in the title.
        if(page==0) {
            String area = js_data.getString("area");
            title_tv.setText(titleDate+area);
        }
        // list holds one entry per series and price_type picks one; an index past its end makes
        // JSONArray.get throw JSONException, handled below.
        JSONArray list = js_data.getJSONArray("list");
        JSONObject jb = (JSONObject) list.get(price_type);
            JSONArray js_aary = jb.getJSONArray("values");
        priceVOs = new ArrayList<>();
        for (int i = 0; i < js_aary.length(); i++) {
            PriceVO priceVO = new PriceVO();
            // A missing or non-numeric entry becomes 0 instead of failing.
            double v = js_aary.optDouble(i,0);
            priceVO.setValue(v);
            priceVOs.add(priceVO);
        }
        if(page!=0){

            // A later page with fewer than 15 values ends paging, so pull-up loading is turned
            // off.
            if(priceVOs.size()<15){
                xList.setPullLoadEnable(false);
            }
           // This appends to the list the adapter already holds; since the adapter shows one row
           // fewer than there are values, the former last value now gets a row with its change
           // against the first new value.
           this.priceVOs.addAll(priceVOs);
            priceItemAdapter.notifyDataSetChanged();

        }else {
            // The first page turns loading back on in case a short page or a failure turned it off
            // earlier.
            xList.setPullLoadEnable(true);
            String name = jb.getString("name");
            String unit = jb.getString("unit");

            // This replaces the list reference; the adapter created below wraps the new list.
            this.priceVOs = priceVOs;
            tv_unit.setText(unit);

            tv_pigType.setText(name);
            // Change from the second value to the first, e.g. 15.20 and 14.80 give +0.40 in red.
            // Needs at least two values; with fewer, get(1) throws IndexOutOfBoundsException,
            // which the catch below also handles.
            double v = priceVOs.get(0).getValue() - priceVOs.get(1).getValue();
            String formatString = "";
            if (v > 0) {
                // Red marks a rise, green a fall and the neutral colour no change; the plain %.2f
                // for zero avoids printing +0.00.
                tv_mainPrice.setTextColor(getResources().getColor(R.color.textcolor_red));
                tv_priceChange.setTextColor(getResources().getColor(R.color.textcolor_red));
                tv_unit.setTextColor(getResources().getColor(R.color.textcolor_red));
                formatString = "%+.2f";

            } else if (v == 0) {

                tv_mainPrice.setTextColor(getResources().getColor(R.color.less_original));
                tv_priceChange.setTextColor(getResources().getColor(R.color.less_original));
                tv_unit.setTextColor(getResources().getColor(R.color.less_original));
                formatString = "%.2f";
            } else {

                tv_mainPrice.setTextColor(getResources().getColor(R.color.textcolor_green));
                tv_priceChange.setTextColor(getResources().getColor(R.color.textcolor_green));
                tv_unit.setTextColor(getResources().getColor(R.color.textcolor_green));
                formatString = "%+.2f";
            }
            // A series named 猪粮比 shows as x.xx:1 with no unit and a bare change; names containing
            // 豆粕 or 玉米 show whole numbers, and replacing '2' with '0' turns %+.2f元 into %+.0f元, so
            // a change of 30.0 reads +30元.
            if ("猪粮比".equals(name)) {
                tv_unit.setText(null);
                tv_mainPrice.setText(String.format("%.2f:1", priceVOs.get(0).getValue()));
            } else if (name.contains("豆粕") || name.contains("玉米")) {
                tv_mainPrice.setText(String.format("%.0f", priceVOs.get(0).getValue()));
                formatString += "元";
                formatString = formatString.replace('2', '0');
            } else {
                tv_mainPrice.setText(String.format("%.2f", priceVOs.get(0).getValue()));
                formatString += "元";
            }
            tv_priceChange.setText(String.format(formatString, v));

            // Page 0 always reaches here with at least two values, since get(1) above throws
            // otherwise, so the adapter's count of size minus one is at least 1.
            priceItemAdapter = new PriceItemAdapter(this,priceVOs,price_type);
            xList.setAdapter(priceItemAdapter);
        }
    } catch (JSONException | IndexOutOfBoundsException e) {
            // A parse failure on a later page undoes the page increment and stops further loading.
            // On the first page the list and header are cleared and loading more is disabled.
            if(page!=0){
                page--;
                xList.setPullLoadEnable(false);
            } else {
                xList.setAdapter(null);
                xList.setPullLoadEnable(false);
                Toast.makeText(this, "网络出现问题", Toast.LENGTH_SHORT).show();
                tv_unit.setText(null);
                tv_mainPrice.setText(null);
                tv_priceChange.setText(null);
                tv_pigType.setText(null);
            }

        // The trace prints in both branches.
        e.printStackTrace();
    }


    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    @Override
    public void onRefresh() {


    }
      /**
       * Page index shared by onLoadMore, both response handlers and toData; 0 means first page and
       * decides between replacing and appending.
       */
      int page = 0;
    @Override
    public void onLoadMore() {
        // It is incremented before the request; the handlers and toData decrement it again when
        // that page fails.
        page++;
        getPriceList(CFApplication.config.getUserID(),page);
    }

    /**
     * Each row pairs a value with the one after it in the list; type is the series index and
     * chooses the price and change formats.
     */
    public static class PriceItemAdapter extends BaseAdapter {
        private final Context context;
        private final ArrayList<PriceVO> data;
        private final int type;

        public PriceItemAdapter(Context context, ArrayList<PriceVO> priceVOs,int type) {
            this.context = context;
            data = priceVOs;
            this.type = type;
        }

        @Override
        public int getCount() {
            // One row fewer than values, because row i shows the change from value i+1; e.g. 15.2,
            // 14.8, 14.5 give two rows, +0.40 and +0.30.
            return data.size() - 1;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_price, null);
                // The tag keeps the three TextViews, in date, price, change order, so recycled
                // rows skip findViewById; the indexes below rely on that order.
                Object[] objects = new Object[]{convertView.findViewById(R.id.tv_date), convertView.findViewById(R.id.tv_price), convertView.findViewById(R.id.tv_incress)};
                convertView.setTag(objects);

            }
            Calendar instance = Calendar.getInstance();
            //每行向前推一天
            instance.add(Calendar.DAY_OF_MONTH,-position);
            Object[] tag = (Object[]) convertView.getTag();
            TextView date = (TextView) tag[0];
            TextView price = (TextView) tag[1];
            TextView incress = (TextView) tag[2];
            PriceVO priceVO = data.get(position);
            // Row dates come from today's date minus the position, not from the data, so row 0 is
            // always today.
            date.setText(format.format(instance.getTime()));
            double incressDouble = priceVO.getValue() - data.get(position + 1).getValue();
            // Rounding to two places half-up removes floating-point residue, so a difference such
            // as 0.30000000000000004 becomes 0.30 and a tiny nonzero result becomes exactly 0 and
            // takes the neutral colour.
            BigDecimal bigDecimal = new BigDecimal(incressDouble).setScale(2, BigDecimal.ROUND_HALF_UP);
            incressDouble = bigDecimal.doubleValue();
            String formatString="";
            if (incressDouble > 0) {
                incress.setTextColor(context.getResources().getColor(R.color.textcolor_red));
                formatString = "%+.2f";
            } else if (incressDouble == 0) {
                incress.setTextColor(context.getResources().getColor(R.color.less_original));
                formatString = "%.2f";
            } else {
                incress.setTextColor(context.getResources().getColor(R.color.textcolor_green));
                formatString =  "%+.2f";
            }
            String formatStringPrice;
            // Types 4 and 5 show whole yuan per tonne with a whole-number change, type 3 a ratio
            // with a bare change, and every other type two decimals per kilogram.
            if(type==4||type==5){
                formatString += "元";
                formatString = formatString.replace('2', '0');
                formatStringPrice = "%.0f元/吨";
            }else if(type==3){
                formatStringPrice =  "%.2f:1";
            }else {
                formatString += "元";
                formatStringPrice =  "%.2f元/公斤";
            }
            price.setText(String.format(formatStringPrice, priceVO.getValue()));
            incress.setText(String.format(formatString, incressDouble));
            return convertView;
        }
    }

}
