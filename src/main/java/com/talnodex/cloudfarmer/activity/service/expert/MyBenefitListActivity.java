/*
 * Shows the current user's earnings in a paged pull-to-refresh list. initData starts with an empty
 * list bound to the adapter and requests page 0. onLoadMore advances mPage and requests the next
 * page, and onRefresh resets to page 0. resBenefitList merges each reply into the shared mList,
 * rolls mPage back when a later page fails, and turns off loading more when a page comes back
 * short.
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
import com.talnodex.cloudfarmer.adapter.AdapterItemBenefitAdapter;
import com.talnodex.cloudfarmer.bean.BenefitBean;
import com.talnodex.cloudfarmer.custom.request.BenefitListRequestVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.DateUtils;
import com.talnodex.cloudfarmer.view.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyBenefitListActivity extends BaseActivity implements XListView.IXListViewListener{
    /**
     * A reply with fewer rows than this is taken as the last page.
     */
    public static final int PAGE_SIZE = 15;
    private LinearLayout llback;
    /**
     * 收益列表
     * */
    private XListView mListView;
    /**
     * 收益列表适配器
     * */
    private AdapterItemBenefitAdapter mAdapterItemBenefitAdapter;
    /**
     * mList获取收益列表
     * */
    private ArrayList<BenefitBean.BenefitDataBean> mList;
    /**
     * Zero-based index of the page most recently requested; resBenefitList relies on it to decide
     * between replacing and appending.
     */
    private int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_benefit_list);
        initView();
        initEvent();
        initData();
    }


    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }
    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("我的收益");

        mListView = (XListView) findViewById(R.id.benefit_lv);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setFootText("更多收益", "没有更多");
        mListView.setFootTextMore();
        mListView.setPullRefreshEnable(true);

        // Kept hidden until the first successful reply makes it visible.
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

    }

    private void initData() {
        mList = new ArrayList<>();
        mAdapterItemBenefitAdapter = new AdapterItemBenefitAdapter(getApplicationContext(), mList);
        mListView.setAdapter(mAdapterItemBenefitAdapter);
        mPage = 0;
        getBenefitList(CFApplication.config.getUserID(), mPage, PAGE_SIZE);
    }

    private void getBenefitList(long agrriUserId, int page, int pageSize) {
        BenefitListRequestVO vo = new BenefitListRequestVO(agrriUserId,page, pageSize, Constants.URL_SERVER+ "/expertServ/queryMyMonyPage.do");
        vo.request(getApplication(), "get_benefit_list", this);
    }

    /**
     * 获取收益列表
     */
    @Response("get_benefit_list")
    public void resBenefitList(JSONObject json) {
        // Both indicators are stopped on every reply, since either a refresh or a load more may
        // have triggered it.
        mListView.stopLoadMore();
        mListView.stopRefresh();
        if (json == null) {
            // On failure of a later page, mPage is rolled back so the next load more asks for the
            // same page again; page 0 has nothing to roll back.
            if(mPage==0){
                Toast.makeText(MyBenefitListActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(MyBenefitListActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                mPage--;
            }
        } else {
            Gson gson = new Gson();
            BenefitBean benefitBean = gson.fromJson(json.toString(), BenefitBean.class);
            if("0".equals(benefitBean.getResult())) {
                mListView.setVisibility(View.VISIBLE);
                // Page 0 replaces the list (first load or refresh), and later pages append to it.
                if (mPage == 0) {
                    mList.clear();
                }
                for (BenefitBean.BenefitDataBean dataBean : benefitBean.getData()) {
                    mList.add(dataBean);
                }
                // For example, 9 rows disable loading more, while 15 keep it enabled; a final page
                // of exactly 15 stays enabled until the next, empty reply disables it.
                if (benefitBean.getData().size() == 0 || benefitBean.getData().size() < PAGE_SIZE) {
                    mListView.setPullLoadEnable(false);
                }
                mAdapterItemBenefitAdapter.notifyDataSetChanged();
            }else{
                Toast.makeText(MyBenefitListActivity.this,benefitBean.getDesc(),Toast.LENGTH_SHORT).show();
                if (mPage > 0) {
                    mPage--;
                }
            }
        }



    }

    @Override
    public void onRefresh() {
        // Loading more is turned back on because a short page earlier may have disabled it.
        mPage = 0;
        mListView.setPullLoadEnable(true);
        mListView.setFootTextMore();
        getBenefitList(CFApplication.config.getUserID(), 0, PAGE_SIZE);
        mListView.setRefreshTime(DateUtils.getTime());
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; resBenefitList decrements it if this page fails.
        mPage++;
        getBenefitList(CFApplication.config.getUserID(), mPage, PAGE_SIZE);
    }
}
