/*
 * Shows the user's ratings as a paged list with pull-to-refresh and load-more; rows have no click
 * handling. Requests go through getRateList, and the tagged reply arrives in resRateList, which
 * parses it with Gson and replaces mList on page 0 or appends to it on later pages. onLoadMore
 * raises mPage before sending and the reply lowers it again on failure. mLoadingMore covers that
 * same window, so onRefresh cannot reset mPage while a load-more is outstanding.
 */
package com.talnodex.cloudfarmer.activity.service.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.adapter.AdapterItemRateAdapter;
import com.talnodex.cloudfarmer.custom.model.RateBean;
import com.talnodex.cloudfarmer.custom.request.RateListRequestVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.DateUtils;
import com.talnodex.cloudfarmer.view.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyRateListActivity extends BaseActivity implements XListView.IXListViewListener{

    private LinearLayout llback;
    private XListView mListView;
    private ArrayList<Object> mList;
    private AdapterItemRateAdapter mAdapterItemRateAdapter;


    private static final int PAGE_SIZE = 15;
    private int mPage;
    /**
     * True from onLoadMore until any reply arrives. While it is set, onRefresh does nothing.
     */
    private boolean mLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rate_list);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {}

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText("我的评分");
        mListView = (XListView) findViewById(R.id.rate_lv);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setFootText("更多评分", "没有更多");
        mListView.setFootTextMore();
        mListView.setPullRefreshEnable(true);
        // Hidden until a successful reply makes it visible.
        mListView.setVisibility(View.GONE);
        llback = (LinearLayout) findViewById(R.id.llBack);
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * No listeners are attached, so tapping a rating row does nothing.
     */
    private void initEvent() {
    }

    private void initData() {
        mList = new ArrayList<Object>();
        mAdapterItemRateAdapter = new AdapterItemRateAdapter(getApplicationContext(), mList);
        mListView.setAdapter(mAdapterItemRateAdapter);
        mPage = 0;
        // There is no first-id condition here. Each page is requested only by page number and
        // size.
        getRateList(CFApplication.config.getUserID(), mPage, PAGE_SIZE);
    }

    private void getRateList(long userID, int page, int pageSize) {
        RateListRequestVO rateListRequestVO = new RateListRequestVO(userID, page, pageSize, Constants.URL_SERVER + "/expertServ/queryMyEvaluates.do");
        rateListRequestVO.request(getApplication(), "get_rate_list", this);
    }

    @Response("get_rate_list")
    public void resRateList(JSONObject json) {
        // Cleared before any other check, so a null or failed reply also allows refreshing again.
        mLoadingMore = false;
        mListView.stopLoadMore();
        mListView.stopRefresh();
        if (null == json) {
            if (mPage == 0) {
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again.
                mPage--;
            }
        } else {
            Gson gson = new Gson();
            RateBean rateBean = gson.fromJson(json.toString(), RateBean.class);
            if ("0".equals(rateBean.getResult())) {
                mListView.setVisibility(View.VISIBLE);
                if (mPage == 0) {
                    mList.clear();
                    // Load-more is turned back on only when a page 0 reply succeeds, not when the
                    // refresh starts.
                    mListView.setPullLoadEnable(true);
                }
                for (RateBean.DataBean date : rateBean.getData()) {
                    mList.add(date);
                }
                // Fewer than PAGE_SIZE items, for example 9 of 15, turns off load-more. A new
                // page 0 turns it back on.
                if (rateBean.getData().size() == 0 || rateBean.getData().size()<PAGE_SIZE) {
                    mListView.setPullLoadEnable(false);
                }
                mAdapterItemRateAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, rateBean.getDesc(), Toast.LENGTH_SHORT).show();
                // A failed page 0 leaves mPage at 0. A failed later page steps back so that it can
                // be retried.
                if (mPage > 0) {
                    mPage--;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh started during a load-more is dropped. Its indicator is stopped here, because
        // no reply will arrive to stop it.
        if (mLoadingMore) {
            mListView.stopRefresh();
            return;
        }
        mPage=0;
        getRateList(CFApplication.config.getUserID(), mPage,PAGE_SIZE);
        // The refresh label changes when the request is sent, even if the reply later fails.
        mListView.setRefreshTime(DateUtils.getTime());
    }

    @Override
    public void onLoadMore() {
        mPage++;
        // Set before sending, so a pull-to-refresh that starts before the reply arrives is
        // refused.
        mLoadingMore = true;
        getRateList(CFApplication.config.getUserID(), mPage,PAGE_SIZE);
    }

}
