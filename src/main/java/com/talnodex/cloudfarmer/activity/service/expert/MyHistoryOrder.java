/*
 * Shows the user's history orders as a paged list, with pull down to refresh and pull up to load
 * more. initData, onRefresh and onLoadMore all go through getOrderList, and the reply comes back
 * through the "get_history_order_list" tag to resHistoryOrderList. That handler appends the rows,
 * or replaces them on page 0, and turns load-more on only after a full page. It also rolls mPage
 * back when a request fails. The order number of the first row on page 0 is kept as firstId and
 * sent with later page requests. Tapping a row opens a screen chosen by its status, and the result
 * of the rating screen is applied in onActivityResult.
 */
package com.talnodex.cloudfarmer.activity.service.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.activity.service.farmers.FarmerOrderActivity;
import com.talnodex.cloudfarmer.adapter.experts.HistoryOrderItemAdapter;
import com.talnodex.cloudfarmer.bean.HistoryOrderBean;
import com.talnodex.cloudfarmer.custom.request.HistoryOrderListRequestVo;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.NetUtils;
import com.talnodex.cloudfarmer.utils.ToastUtil;
import com.talnodex.cloudfarmer.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 农户的我的订单
 */
public class MyHistoryOrder extends BaseActivity implements XListView.IXListViewListener{
    /**
     * Page length sent with every request and the threshold for load-more: a reply of 15 rows
     * turns it on, a reply of 12 turns it off.
     */
    private static final int PAGE_SIZE = 15;
    private HistoryOrderItemAdapter mHistoryOrderItemAdapter;
    /**
     * Shared by reference with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced, except in initData.
     */
    private ArrayList<Object> mList;
    private HistoryOrderBean orderBean;
    /**
     * Zero-based index of the last requested page. onLoadMore raises it before the request, and a
     * failed reply lowers it again so the next pull retries the same page.
     */
    private int mPage;
    private LinearLayout llback;
    private XListView mListView;
    /**
     * Order number of the first row of page 0, sent with every page request. It starts as "0",
     * onRefresh sets it to "", and the page-0 reply overwrites it when that page has rows.
     */
    private String firstId="0";
    /**
     * mList index of the last tapped row, read by onActivityResult to update that row after
     * rating.
     */
    public  int positionTemp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    private void initView() {
        // The "title" extra is optional and the default heading is used when it is absent.
        String title=getIntent().getStringExtra("title");
        if (title==null){
            title="历史订单";
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        mListView = (XListView)findViewById(R.id.order_lv);
        mListView.setXListViewListener(this);
        // Load-more stays off until a full page arrives. resHistoryOrderList turns it on.
        mListView.setPullLoadEnable(false);
        mListView.setFootText("更多订单", "没有更多");
        mListView.setFootTextMore();
        mListView.setRefreshTime(getTime());
        mListView.setPullRefreshEnable(true);
        llback = (LinearLayout)findViewById(R.id.llBack);
        llback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The click position is one ahead of the mList index, so position 1 maps to
                    // mList[0]. A bad index or cast lands in the catch below and the tap is
                    // ignored.
                    positionTemp=position-1;
                    // 7、已完结待评价 8、已完成 9、已取消
                    int orderStaus=((HistoryOrderBean.HistoryDataBean) mList.get(position-1)).getOrderStaus();
                    // Status 8 and 9 open read-only detail screens with the row. Status 7 opens
                    // the rating screen for result with request code 1. Any other status opens
                    // FarmerOrderActivity with request code 2 and passes no row.
                    if (orderStaus==8){
                        Intent intent = new Intent(getApplicationContext(),MyCompletedHistoryOrderActivity.class);
                        intent.putExtra("data",(HistoryOrderBean.HistoryDataBean) mList.get(position-1));
                        startActivity(intent);
                    }else if (orderStaus==7){
                        Intent intent = new Intent(getApplicationContext(),ExpertOrderRateActivity.class);
                        HistoryOrderBean.HistoryDataBean historyDataBean=(HistoryOrderBean.HistoryDataBean) mList.get(position-1);
                        intent.putExtra("data",historyDataBean);
                        startActivityForResult(intent, 1);
                    }else if(orderStaus==9){
                        Intent intent = new Intent(getApplicationContext(),MyCancleHistoryOrderActivity.class);
                        intent.putExtra("data", (HistoryOrderBean.HistoryDataBean) mList.get(position-1));
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getApplicationContext(),FarmerOrderActivity.class);
                        startActivityForResult(intent,2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a fresh list and adapter, then requests page 0 with the current firstId. mPage is
     * reset to 0, and firstId keeps its value when this runs again from onActivityResult.
     */
    private void initData() {
        mPage = 0;
        mList = new ArrayList<Object>();
        mHistoryOrderItemAdapter = new HistoryOrderItemAdapter(getApplicationContext(),mList);
        mListView.setAdapter(mHistoryOrderItemAdapter);
        getOrderList(CFApplication.config.getUserID(), 0, PAGE_SIZE,firstId);
    }

    private void getOrderList(long userID, int page, int pageSize,String firstId) {
        HistoryOrderListRequestVo mHistoryOrderListRequestVo = new HistoryOrderListRequestVo(userID,page,pageSize,firstId, Constants.URL_SERVER + "/order/queryFarmOrdersByPage.do");
        // The tag must match the @Response value on resHistoryOrderList, or the reply is not
        // delivered there.
        mHistoryOrderListRequestVo.request(getApplication(),"get_history_order_list",this);
    }

    @Response("get_history_order_list")
    public void resHistoryOrderList(JSONObject json){
        // Both indicators are stopped because the same handler serves refresh and load-more
        // replies.
        mListView.stopLoadMore();
        mListView.stopRefresh();
        try {
            // A null reply means the request failed. For a load-more the page index is rolled
            // back, and load-more is switched off until a later full page.
            if (json==null){
                if (mPage == 0){
                    Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
                    mPage--;
                }
                mListView.setPullLoadEnable(false);
            }else {
                Gson gson = new Gson();
                orderBean = gson.fromJson(json.toString(), HistoryOrderBean.class);
                mListView.stopRefresh();
                if (orderBean != null && orderBean.getData() != null) {
                    // Result "0" marks success. Any other result shows the server's desc text and
                    // rolls back the page.
                    if ("0".equals(orderBean.getResult())) {
                        // Page 0 replaces the list, for refresh or reload, and later pages append
                        // to it.
                        if (mPage == 0) {
                            mList.clear();
                        }
                        for (Iterator it = orderBean.getData().iterator(); it.hasNext(); ) {
                            HistoryOrderBean.HistoryDataBean bean = (HistoryOrderBean.HistoryDataBean) it.next();
                            mList.add(bean);
                        }
                        // A short or empty page means there is nothing more to fetch.
                        if (orderBean.getData().size() == 0 || orderBean.getData().size() < PAGE_SIZE) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }
                        mHistoryOrderItemAdapter.notifyDataSetChanged();
                        // firstId is taken only from page 0, so later pages keep being requested
                        // relative to the same first order.
                        if(mPage==0&&orderBean.getData().size()>=1){
                            firstId=orderBean.getData().get(0).getOrderNum();
                        }
                    } else {
                        Toast.makeText(this, orderBean.getDesc(), Toast.LENGTH_SHORT).show();
                        if (mPage > 0) {
                            mPage--;
                        }
                    }
                } else if (mPage > 0) {
                    mPage--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped and paging state is left unchanged.
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, getString(R.string.network_error));
            mListView.stopRefresh();
        } else {
            mPage = 0;
            // Clearing firstId lets the page-0 reply set it anew.
            firstId="";
            getOrderList(CFApplication.config.getUserID(), mPage, PAGE_SIZE,firstId);
            mListView.setRefreshTime(getTime());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 评价成功后将该订单标记为已完成，否则重新加载列表
        if (1 == requestCode&&resultCode==RESULT_OK) {
            ((HistoryOrderBean.HistoryDataBean) mList.get(positionTemp)).setOrderStaus(8);
            mHistoryOrderItemAdapter.notifyDataSetChanged();
        }else{
            initData();
        }

        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public  void onLoadMore(){
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, getString(R.string.network_error));
            mListView.stopLoadMore();
        }else {
            // The page index is raised before the request, and resHistoryOrderList undoes this if
            // the request fails.
            mPage++;
            getOrderList(CFApplication.config.getUserID(), mPage, PAGE_SIZE,firstId);
        }

    }

    private String getTime() {
        // Local time as month, day and 24-hour time, shown as the last refresh time.
        return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date());
    }
}
