/*
 * Lists "fun life" articles inside a pull-to-refresh scroll view. It shows the local cache from
 * DiscoverArticleService first, then asks the server for more. Each refresh or load-more sends a
 * request tagged "funLife"; the @Response annotation routes the reply to funLife on the UI thread.
 * funLife stores the received articles in the cache and then rebuilds the visible list from the
 * cache, so the screen always shows cached rows. The paging state pageNo and firstId is shared by
 * onRefresh, getDataFromServer and funLife, and it is reset only by onRefresh.
 */
package com.talnodex.cloudfarmer.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.ActCostCoinActivity;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.adapter.FindListAdapter;
import com.talnodex.cloudfarmer.bean.DiscoverArticle;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.custom.request.DiscoverArticleVO;
import com.talnodex.cloudfarmer.data.DiscoverArticleService;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.utils.JSONUtil;
import com.talnodex.cloudfarmer.utils.NetUtils;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.MyListView;
import com.talnodex.cloudfarmer.view.XScrollView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverActivity extends BaseActivity implements
        XScrollView.IXScrollViewListener {

    private MyListView listView;
    private LinearLayout ll_no_content;
    private TextView tv_retry;

    private View contentView;

    private FindListAdapter adapter;
    private XScrollView scrollView;
    private RelativeLayout rl_hot_activity;

    /**
     * Backing list handed to FindListAdapter. Rows change by mutating this same list and then
     * calling notifyDataSetChanged.
     */
    private List<DiscoverArticle> data;

    private DiscoverArticleService discoverArticleService;

    private TextView tvTitle;

    private TextView goldNum;

    private int pageSize = 10;
    /**
     * Number of pages already shown. It advances only when a load actually adds rows, so a load
     * that adds nothing asks for the same page next time.
     */
    private int pageNo = 0;

    // for refresh data remove duplication.
    private long firstId = 0;

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);

        ((ImageView) findViewById(R.id.ivTabTop))
                .setImageResource(R.drawable.ic_top_find);

        tvTitle = (TextView) findViewById(R.id.tvTitle);

        // The coin counter is always shown, but a click opens the coin screen only when
        // config.isCanPay() is true.
        findViewById(R.id.gold_ll).setVisibility(View.VISIBLE);
        goldNum = (TextView) findViewById(R.id.gold_num);

        findViewById(R.id.gold_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CFApplication.config.isCanPay()) {
                    Intent intent = new Intent(DiscoverActivity.this, ActCostCoinActivity.class);
                    startActivity(intent);
                }
            }
        });

        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setVisibility(View.GONE);

        View imageButton=findViewById(R.id.ibBack);
        imageButton.setVisibility(View.GONE);
        final View menuView = findViewById(R.id.right_button);
        menuView.setVisibility(View.VISIBLE);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(menuView);
            }
        });

        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        tv_retry = (TextView) findViewById(R.id.tv_retry);
        // scrollView is assigned further down in onCreate; a click can only arrive after onCreate
        // returns, so by then the field is set.
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.autoRefresh();
            }
        });
        ll_no_content.setVisibility(View.GONE);

        scrollView = (XScrollView) findViewById(R.id.scrollView);

        // The content view is inflated without a parent and then handed to the scroll view through
        // setView, which hosts the article list and the hot-activity entry.
        contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_find_content, null);

        rl_hot_activity = (RelativeLayout) contentView
                .findViewById(R.id.rl_hot_activity);
        rl_hot_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMengHelper.event(DiscoverActivity.this,
                        "find_event_click_hot_activity");

                Intent intent = new Intent(DiscoverActivity.this, HotActivity.class);
                startActivity(intent);
            }
        });

        listView = (MyListView) contentView.findViewById(R.id.listView);

        discoverArticleService = DiscoverArticleService.getInstance();

        data = new ArrayList<DiscoverArticle>();
        // Fills the list from the cache before any network call, using the initial firstId 0 and
        // pageNo 0, so stored articles appear at once.
        data.addAll(discoverArticleService.getDiscoverArticles(
                DiscoverArticleTag.TAG_FUN_LIFE, firstId, pageNo, pageSize));

        adapter = new FindListAdapter(this, data);
        listView.setAdapter(adapter);

        scrollView.setView(contentView);
        scrollView.setRefreshTime(getTime());
        scrollView
                .setFooterText(
                        getString(R.string.xlistview_footer_hint_normal),
                        getString(R.string.xlistview_footer_hint_nomore));
        scrollView.setFooterTextMore();
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(true);
        scrollView.setIXScrollViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    UMengHelper.event(DiscoverActivity.this, "find_event_click_fun_life_article");

                    Intent intent = new Intent(DiscoverActivity.this,
                            DiscoverDetail.class);

                    // position indexes straight into data, the same list the adapter displays.
                    DiscoverArticle article = data.get(position);

                    intent.putExtra("url", article.getUrl());
                    intent.putExtra("title", "详情");
                    JSONObject shareData = new JSONObject();
                    shareData.put("title", article.getTitle());
                    shareData.put("summary", "");
                    // The share link is the share server URL followed by URL_SHARE_URL, formatted
                    // with the URL-encoded title and article URL.
                    String mShareUrl = Constants.URL_SERVER_SHARE_ONLINE + String.format(Constants.URL_SHARE_URL, URLEncoder.encode("详情", "utf-8"), URLEncoder.encode(article.getUrl(), "utf-8"));

                    shareData.put("targetUrl", mShareUrl);
                    shareData.put("imgUrl", article.getImg());
                    intent.putExtra("shareData",
                            shareData.toString());
                    intent.putExtra("share", true);
                    intent.putExtra("pageName", "发现-趣味生活-文章详情页");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Starts the first refresh when the screen is created.
        scrollView.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // The empty panel appears only when the device is offline and the cache holds no fun-life
        // articles. When offline with a non-empty cache, it still takes the refresh path.
        if (!NetUtils.isNetworkAvailable(this) && discoverArticleService.getDiscoverArticleCount(DiscoverArticleTag.TAG_FUN_LIFE) == 0) {
            scrollView.setVisibility(View.GONE);
            ll_no_content.setVisibility(View.VISIBLE);
            Toast.makeText(this, "网络出现问题", Toast.LENGTH_SHORT).show();
            scrollView.stopRefresh();
        } else {
            scrollView.setVisibility(View.VISIBLE);
            ll_no_content.setVisibility(View.GONE);
            scrollView.setRefreshTime(getTime());
            // A refresh restarts paging from page 0 and clears the pinned firstId before
            // requesting.
            pageNo = 0;
            firstId = 0;
            getDataFromServer();
        }
    }

    @Override
    public void onLoadMore() {
        // Reuses the current pageNo and firstId; pageNo was already advanced by the last load that
        // added rows.
        getDataFromServer();
    }

    private void getDataFromServer() {
        DiscoverArticleVO discoverArticleVO = new DiscoverArticleVO(
                DiscoverArticleTag.TAG_FUN_LIFE, firstId, pageNo, pageSize);
        // The tag "funLife" must match the value in the @Response annotation on funLife, or the
        // reply does not reach that method.
        discoverArticleVO.request(getApplication(), "funLife", this);
    }

    @Response(thread = ResponseInvokThread.UI_THREAD, value = "funLife")
    public void funLife(JSONObject json) {
        // A null reply skips the cache update, but the code below still rebuilds the list from the
        // cache.
        if (json != null) {
            try {
                int result = json.getInt("result");
                if (result == 0) {
                    if (json.has("data")) {
                        JSONArray jsonData = json.getJSONArray("data");
                        // Only a first-page reply with at least one item clears the cached
                        // fun-life articles. An empty first page keeps the old cache, so the list
                        // does not go blank.
                        if (pageNo == 0 && jsonData.length() > 0) { //clear cache data for the first time.
                            discoverArticleService
                                    .cleanAllDiscoverArticles(DiscoverArticleTag.TAG_FUN_LIFE);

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
                    // A result of 1 carries a server message that is shown as a toast; any other
                    // non-zero result is ignored silently.
                    String desc = json.getString("desc");
                    Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The list is rebuilt from the cache whatever the server outcome. Page 0 replaces the
        // rows, and later pages append to them.
        if (pageNo == 0) {
            data.clear();
        }
        int preSize = data.size();

        data.addAll(discoverArticleService.getDiscoverArticles(
                DiscoverArticleTag.TAG_FUN_LIFE, firstId,
                pageNo,
                pageSize));
        adapter.notifyDataSetChanged();

        scrollView.stopLoadMore();
        scrollView.stopRefresh();

        // Trace: a refresh clears data, so preSize is 0; the query returns 10 rows, addSize is 10,
        // firstId is pinned, and pageNo becomes 1. A load-more then starts from preSize 10; if the
        // query adds 4 rows, pageNo becomes 2. A load that adds 0 rows triggers the branch below.
        int addSize = data.size() - preSize;

        if (pageNo == 0 && data.size() > 0) {
            // firstId is pinned from the top row of page 0. It is passed to every later cache and
            // server query until the next refresh resets it.
            firstId = data.get(0).getId();
        }

        // When nothing was added, an online device marks the footer as "no more"; an offline
        // device only shows the network toast. In both cases pageNo is left unchanged.
        if (addSize == 0) {
            if (NetUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                scrollView.setFooterNoMoreText();
            } else {
                Toast.makeText(this, "网络出现问题", Toast.LENGTH_SHORT).show();
            }
        } else {
            pageNo++;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the coin count on every resume, so a change made on another screen shows when
        // the user returns.
        refreshGoldNum();

        UMengHelper.pageOnResume(this, "DiscoverActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();

        UMengHelper.pageOnPause(this, "DiscoverActivity");
    }

    /**
     * Looks up the stored user whose uid matches the configured user ID. A negative gold value is
     * shown as 0, and when no user is found the label reads "未登录".
     */
    public void refreshGoldNum() {
        UserInfoDao dao = CFApplication.daoSession.getUserInfoDao();
        UserInfo user = dao.queryBuilder()
                .where(UserInfoDao.Properties.Uid.eq(CFApplication.config.getUserID()))
                .unique();
        String goldNumStr = null;
        if (user != null) {
            goldNumStr = user.getGold() + "";
        }

        if (goldNumStr != null) {
            if (user.getGold() < 0) {
                goldNum.setText("0");
            } else {
                goldNum.setText(goldNumStr);
            }
        } else {
            goldNum.setText("未登录");
        }
    }

    /**
     * Formats the current time as month and day plus 24-hour time, in the CHINA locale, for the
     * refresh-time label.
     */
    private String getTime() {
        final SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The app exits with a second back press within 2000 ms of the first; a later press
            // just shows the hint again. Returning true consumes the key in both cases.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
