/*
 * Shows the orders of the user id held in CFApplication.config as a paged list with
 * pull-to-refresh and load-more. initData, onRefresh and onLoadMore each send a request through
 * getOrderList, and resOrderList receives the JSON reply, parses it with Gson and fills mList,
 * which the adapter draws. mPage is shared by both sides: load-more raises it before sending, the
 * reply lowers it again on failure, and a page 0 reply replaces the list instead of appending.
 * Tapping a row opens a screen chosen by the order's status, and coming back from the in-progress
 * detail screen reloads page 0.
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
import com.talnodex.cloudfarmer.activity.MyCancelledOrderActivity;
import com.talnodex.cloudfarmer.activity.MyCompletedOrderActivity;
import com.talnodex.cloudfarmer.adapter.AdapterItemOrderAdapter;
import com.talnodex.cloudfarmer.custom.model.OrderBean;
import com.talnodex.cloudfarmer.custom.request.OrderListRequestVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.DateUtils;
import com.talnodex.cloudfarmer.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderListActivity extends BaseActivity implements XListView.IXListViewListener {

    private LinearLayout llback;

    private XListView mListView;
    /**
     * Backs the adapter and holds OrderBean.DataBean items, which the click handler casts back.
     * initData swaps in a new list and a new adapter together, so the two always point at the same
     * data.
     */
    private ArrayList<Object> mList;

    private AdapterItemOrderAdapter mAdapterItemOrderAdapter;


    private static final int PAGE_SIZE = 15;
    /**
     * Zero-based page of the latest request. Replies for page 0 clear mList, and later pages
     * append to it.
     */
    private int mPage;
/**
 * Sent as a query condition with every request except pull-to-refresh, which sends 0. It stays 0 until a page-0 response with data
 * arrives, then holds the id of that page's first record.
 */
private Long firstId=0l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {}

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText("我的订单");
        mListView = (XListView) findViewById(R.id.order_lv);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setFootText("更多订单", "没有更多");
        mListView.setFootTextMore();
        // Sets the initial refresh label from getTime. Later refreshes use DateUtils.getTime
        // instead.
        mListView.setRefreshTime(getTime());
        mListView.setPullRefreshEnable(true);
        // Stays hidden until the first successful reply makes it visible.
        mListView.setVisibility(View.GONE);
        llback = (LinearLayout) findViewById(R.id.llBack);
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
                // mList indexes run one behind the click position, so the row at position 1 is
                // mList index 0. A status matching none of the three strings opens nothing.
                String orderStatus = ((OrderBean.DataBean) mList.get(position - 1)).getOrderStatus();
                if("已完成".equals(orderStatus)) {
                    Intent intent = new Intent(
                            getApplicationContext(),
                            MyCompletedOrderActivity.class
                    );
                    intent.putExtra("data", (OrderBean.DataBean) mList.get(position - 1));
                    startActivity(intent);
                } else if("已取消".equals(orderStatus)) {
                    Intent intent = new Intent(
                            getApplicationContext(),
                            MyCancelledOrderActivity.class
                    );
                    intent.putExtra("data", (OrderBean.DataBean) mList.get(position - 1));
                    startActivity(intent);
                } else if("进行中".equals(orderStatus)) {
                    OrderBean.DataBean dataBean = (OrderBean.DataBean) mList.get(position - 1);
                    Intent intent = new Intent(getApplicationContext(),
                            ProcessingOrderDetail.class);
                    intent.putExtra("orderNum", dataBean.getOrderNum());
                    // Request code 2 is the only code onActivityResult reacts to.
                    startActivityForResult(intent, 2);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return from the detail screen reloads the list.
        if (requestCode == 2) {
            initData();
        }
    }

    private void initData() {
        // A fresh list and adapter drop every loaded row. Page 0 is requested with the current
        // firstId, not 0.
        mList = new ArrayList<Object>();
        mAdapterItemOrderAdapter = new AdapterItemOrderAdapter(getApplicationContext(), mList);
        mListView.setAdapter(mAdapterItemOrderAdapter);
        mPage = 0;
        getOrderList(CFApplication.config.getUserID(), 0, PAGE_SIZE,firstId);
    }

    @Override
    public void onRefresh() {
        mPage=0;
        mListView.setPullLoadEnable(true);
        mListView.setFootTextMore();
        // Unlike initData and onLoadMore, this sends 0 as firstId. The refresh label is set when
        // the request is sent, not when the reply arrives.
        getOrderList(CFApplication.config.getUserID(), 0, PAGE_SIZE,0l);
        mListView.setRefreshTime(DateUtils.getTime());
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request. The response handler undoes this when the response is
        // null or not a success.
        mPage++;
        getOrderList(CFApplication.config.getUserID(), mPage, PAGE_SIZE, firstId);
    }


    private void getOrderList(long userID, int page, int pageSize,Long firstId) {
        OrderListRequestVO orderListRequestVO = new OrderListRequestVO(userID, page, pageSize,firstId, Constants.URL_SERVER + "/expertServ/queryMyOrders.do");
        // The same tag names the @Response annotation on resOrderList, which receives the reply.
        orderListRequestVO.request(getApplication(), "get_order_list", this);
    }

    @Response("get_order_list")
    public void resOrderList(JSONObject json) {
        // Both indicators are stopped because the reply may answer either a refresh or a
        // load-more.
        mListView.stopLoadMore();
        mListView.stopRefresh();
        if (null == json) {
            // On page 0 there is no increment to undo, so only the toast is shown.
            if (mPage == 0) {
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
                mPage--;
            }
        } else {
            Gson gson = new Gson();
            OrderBean orderBean = gson.fromJson(json.toString(), OrderBean.class);
            // A result of "0" counts as success. Any other result shows the server's desc text.
            if ("0".equals(orderBean.getResult())) {
                mListView.setVisibility(View.VISIBLE);
                if (mPage == 0) {
                    mList.clear();
                }
                for (OrderBean.DataBean date : orderBean.getData()) {
                    mList.add(date);
                }
                // A short page, for example 9 items against PAGE_SIZE 15, turns off load-more.
                // A refresh turns it back on.
                if (orderBean.getData().size() == 0 || orderBean.getData().size()<PAGE_SIZE) {
                    mListView.setPullLoadEnable(false);
                }
                mAdapterItemOrderAdapter.notifyDataSetChanged();
                // firstId is updated only after the rows are added, so the page 0 request that
                // yields a new id was itself sent with the previous value.
                if(mPage == 0 && orderBean.getData().size()>0){
                    //如果是第一页，记录最新的一条记录的id为查询条件
                    firstId = orderBean.getData().get(0).getId();
                }
            } else {
                Toast.makeText(this, orderBean.getDesc(), Toast.LENGTH_SHORT).show();
                if (mPage > 0) {
                    mPage--;
                }
            }
        }
    }
    /**
     * Formats the current time as month, day, hours and minutes with the China locale for the
     * refresh label.
     */
    public String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

}
