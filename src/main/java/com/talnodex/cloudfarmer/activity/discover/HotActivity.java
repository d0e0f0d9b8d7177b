/*
 * Shows a pageable list of hot-activity articles tagged TAG_HOT_ACTIVITY. Rows for display always
 * come from DiscoverArticleService's local store, and the server is used only to refill that
 * store. onCreate shows whatever is already stored, then starts a refresh. onRefresh and
 * onLoadMore send a DiscoverArticleVO request, and the reply arrives in funLife on the UI thread.
 * funLife saves the reply, reloads the current page from the store into the shared data list, and
 * advances pageNo and firstId, the paging state shared by all three. Tapping a row opens
 * DiscoverDetail with the article URL and a JSON share payload.
 */
package com.talnodex.cloudfarmer.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.adapter.HotActivityAdapter;
import com.talnodex.cloudfarmer.bean.DiscoverArticle;
import com.talnodex.cloudfarmer.custom.request.DiscoverArticleVO;
import com.talnodex.cloudfarmer.data.DiscoverArticleService;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.utils.JSONUtil;
import com.talnodex.cloudfarmer.utils.NetUtils;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.XListView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门活动
 */
public class HotActivity extends BaseActivity implements XListView.IXListViewListener {
    private View llBack;
    private TextView tvTitle;

    private XListView listView;

    private DiscoverArticleService discoverArticleService;

    private HotActivityAdapter adapter;
    private List<DiscoverArticle> data;

    /**
     * Paging state: pageNo counts pages already shown, starting at 0. A refresh resets it to 0,
     * and each reply in funLife that adds rows increases it by one.
     */
    private int pageSize = 10;
    private int pageNo = 0;
    /**
     * Set to the id of the first row once page 0 loads, then passed with every later request and
     * local query. A refresh resets it to 0.
     */
    private long firstId = 0; // 列表第一条数据ID
    private TextView tv_retry;
    private LinearLayout ll_no_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_activity);

        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        tv_retry = (TextView) findViewById(R.id.tv_retry);
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks the list to start a refresh, the same path used at the end of
                // onCreate.
                listView.autoRefresh();
            }
        });
        ll_no_content.setVisibility(View.GONE);
        llBack = findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("热门活动");

        listView = (XListView) findViewById(R.id.listView);

        discoverArticleService = DiscoverArticleService.getInstance();
        data = new ArrayList<DiscoverArticle>();

        // Fills the list from stored rows with page 0 and firstId 0 before any network reply, so
        // earlier results appear at once.
        data.addAll(discoverArticleService.getDiscoverArticles(
        		DiscoverArticleTag.TAG_HOT_ACTIVITY, firstId, pageNo, pageSize));

        adapter = new HotActivityAdapter(this, data);
        listView.setAdapter(adapter);
        listView.setRefreshTime(getTime());
        listView.setFootText(
        		getString(R.string.xlistview_footer_hint_normal_activity),
        		getString(R.string.xlistview_footer_hint_nomore));
        listView.setFootTextMore();
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	try {
	                UMengHelper.event(HotActivity.this, "find_event_click_hot_activity_article_item");
	
	                Intent intent = new Intent(HotActivity.this, DiscoverDetail.class);
	
	                // The data index is position minus one, treating list position 0 as a non-data
	                // row. A tap there makes get throw, and the catch below absorbs it.
	                DiscoverArticle article = data.get(position - 1);
	
	                intent.putExtra("url", article.getUrl());
	                intent.putExtra("title", "详情");
	
	                intent.putExtra("share", true);
	                JSONObject shareData = new JSONObject();
	                shareData.put("title", article.getTitle());
	                shareData.put("summary", "");
	                // Title and article URL are URL-encoded as UTF-8 so they can sit inside the
	                // share URL template. encode's checked exception and any JSON error fall to
	                // the catch, which only prints the error, so the detail page is not opened.
	                String url = Constants.URL_SERVER_SHARE_ONLINE +
                    String.format(Constants.URL_SHARE_URL,
                            URLEncoder.encode("详情", "utf-8"),
                            URLEncoder.encode(article.getUrl(), "utf-8"));
	                shareData.put("targetUrl", url);
	                shareData.put("imgUrl", article.getImg());
	                intent.putExtra("shareData", shareData.toString());
	                intent.putExtra("pageName", "发现-热门活动-活动详情页");
	                startActivity(intent);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
        });

        // Triggers the first server fetch; the stored rows shown above are replaced once funLife
        // handles the page-0 reply.
        listView.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengHelper.pageOnResume(this, "HotActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengHelper.pageOnPause(this, "HotActivity");
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {

        // The empty view with retry appears only when the device is offline and the store holds no
        // hot-activity rows. Offline with stored rows still takes the request path, and funLife
        // re-reads the store even when the reply is null.
        if (!NetUtils.isNetworkAvailable(this)
                && discoverArticleService.getDiscoverArticleCount(DiscoverArticleTag.TAG_HOT_ACTIVITY) == 0) {
            listView.setVisibility(View.GONE);
            ll_no_content.setVisibility(View.VISIBLE);
            Toast.makeText(this, "网络出现问题", Toast.LENGTH_SHORT).show();
            listView.stopRefresh();

        } else {
            listView.setVisibility(View.VISIBLE);
            ll_no_content.setVisibility(View.GONE);
            listView.setRefreshTime(getTime());
            // Paging is reset before the request so both the server query and funLife treat this
            // as page 0.
            pageNo = 0;
            firstId = 0;
            getDataFromServer();
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        getDataFromServer();
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {

        DiscoverArticleVO discoverArticleVO = new DiscoverArticleVO(
                DiscoverArticleTag.TAG_HOT_ACTIVITY,
                firstId,
                pageNo, pageSize);
        // The tag "funLife" matches the @Response value on funLife, which receives the reply.
        discoverArticleVO.request(getApplication(), "funLife", this);
    }

    @Response(thread = ResponseInvokThread.UI_THREAD, value = "funLife")
    public void funLife(JSONObject json) {
        if (json != null) {
            try {
                int result = json.getInt("result");
                if (result == 0) {
                    if (json.has("data")) {
                        JSONArray jsonData = json.getJSONArray("data");
                        // Cached rows for this tag are wiped only for a non-empty first page, so
                        // an empty or failed refresh keeps the old rows.
                        if (pageNo == 0 && jsonData.length() > 0) {
                            discoverArticleService
                                    .cleanAllDiscoverArticles(DiscoverArticleTag.TAG_HOT_ACTIVITY);
                        }
                        for (int i = 0; i < jsonData.length(); i++) {
                            DiscoverArticle discoverArticle = JSONUtil.toBean(
                                    jsonData.getJSONObject(i),
                                    DiscoverArticle.class);
                            discoverArticleService
                                    .saveOrUpdateDiscoverArticles(discoverArticle);
                        }
                    }
                } else if (1 == result) {
                    String desc = json.getString("desc");
                    Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Runs even when json is null or parsing failed. Page 0 rebuilds the list from scratch,
        // and later pages append what the store returns for the current pageNo.
        if (pageNo == 0) {
            data.clear();
        }
        int preSize = data.size();
        data.addAll(discoverArticleService.getDiscoverArticles(DiscoverArticleTag.TAG_HOT_ACTIVITY,
                firstId, pageNo, pageSize));
        adapter.notifyDataSetChanged();
        listView.stopLoadMore();
        listView.stopRefresh();
        // addSize counts the rows this reply added. With pageSize 10, a first page with 10 stored
        // rows gives addSize 10, pageNo becomes 1, and firstId takes the first row's id.
        int addSize = data.size() - preSize;
        if (pageNo == 0 && data.size() > 0) {
            firstId = data.get(0).getId();
        }
        // Zero new rows means the end of the list when online, or a network problem otherwise.
        // pageNo is not advanced, so the next load requests the same page.
        if (addSize == 0) {

            if (NetUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                listView.setFootNoMoreText();
            } else {
                Toast.makeText(this, "网络出现问题", Toast.LENGTH_SHORT).show();
            }

        } else {
            pageNo++;
        }
    }


    @Override
    public void onBackPressed() {
        // Ends with RESULT_CANCELED without calling super; the header's back button uses the same
        // path.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    /**
     * Refresh-time label for the list header: month and day without leading zeros, then 24-hour
     * time, in the China locale.
     */
    private String getTime() {
        return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA)
                .format(new Date());
    }
}
