/*
 * Shows a paged list of information items for one tag, together with ads and, for tag 2, an extra
 * market view built by MarketHandler. A refresh first shows the items cached in the local database
 * for the tag and the ads saved in Config, then requests page 0 from the server. The "infomation"
 * reply replaces the cache and rebuilds the adapter, while each pull-up requests a further page
 * whose "infomation_more" reply is appended to the same list the adapter holds. list_info_all,
 * list_info_vp, page and the pull-load flag are shared by these callbacks, and onResume chooses
 * between a first refresh, a reload from the cache after the view was destroyed, or a plain
 * redraw.
 */
package com.talnodex.cloudfarmer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Config;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.adapter.InfomationAdapter;
import com.talnodex.cloudfarmer.bean.Information;
import com.talnodex.cloudfarmer.bean.InformationDao;
import com.talnodex.cloudfarmer.custom.model.MyInfo;
import com.talnodex.cloudfarmer.handler.MarketHandler;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.TimeConver;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.XListView;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationTagFragment extends Fragment implements XListView.IXListViewListener {

    private XListView info_lv;
    private List<Information> list_info_all; // 行情数据
    private List<Information> list_info_vp; // 行情广告数据
    public InfomationAdapter adapter;
    /**
     * Passed to queryFromDatabase as the first row to read; both loaders set it to 0 before
     * querying.
     */
    private int offset = 0; // 加载数据的位置
    private int pageSize = 10; // 每次加载数据的数量
    /**
     * Index of the last page requested by pull-up; reset to 0 by onRefresh and onDestroyView, and
     * decremented again when a pull-up request fails.
     */
    private int page; // 滚屏幕页次数
    /**
     * Display density, read in onCreateView and handed to the adapter.
     */
    private float density; // 屏幕密度
    /**
     * Becomes true once the first reply, or a failed reply, has been handled in getInfo; until
     * then every onResume starts a full refresh.
     */
    private boolean Refresh;

    /**
     * Taken from the application-wide DAO session when the fragment object is constructed, so it
     * exists before any view is created.
     */
    private InformationDao ifDao = CFApplication.daoSession
            .getInformationDao();
    /**
     * Holds the list's pull-load state across onDestroyView, so a recreated view starts with the
     * state the old one had.
     */
    private boolean canLoad = true; // 是否可以上啦
    private LinearLayout noContent;
    /**
     * 记录当前id
     */
    private long tagId;
    /**
     * 在onDestroyView时设置为true，恢复时重新加载数据
     */
    private boolean needLoad;
    private String tagName = "";
    /**
     * Built once per adapter setup for tag 2 only; onRefresh clears it so the next setAdapter
     * creates a new one.
     */
    private MarketHandler marketHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read here because setAdapter needs it and may run before any other lifecycle step.
        density = getActivity().getResources().getDisplayMetrics().density;
        View view = inflater.inflate(R.layout.activity_infomation_article,
                container, false);
        initView(view);
        // 获取tagId
        tagId = getArguments().getLong("tagId");
        tagName = getArguments().getString("tagName");
        if (TextUtils.isEmpty(tagName)) {
            // The fallback name is only used as the page name for the UMeng start and end calls.
            tagName = getClass().getName();
        }
        return view;
    }

    /**
     * 配置控件
     *
     * @param view
     */
    private void initView(View view) {
        // 获取List View控件
        info_lv = (XListView) view.findViewById(R.id.infomations_lv);
        info_lv.setXListViewListener(this);
        // On first creation canLoad is true; after onDestroyView it carries the old view's
        // pull-load state.
        info_lv.setPullLoadEnable(canLoad);

        noContent = (LinearLayout) view.findViewById(R.id.noContents);
        TextView no_retry = (TextView) view.findViewById(R.id.no_retrys);// 重新尝试
        no_retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reloads the cache and re-requests the first page, but it does not reset
                // the page field as onRefresh does.
                getInfoFromNetwork(0, pageSize);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (marketHandler != null) {
            marketHandler.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (marketHandler != null) {
            marketHandler.onResume();
        }
        // First resume starts a refresh. A resume after onDestroyView rebuilds the list from the
        // database cache through the null-reply path of getInfo. Any other resume only redraws the
        // adapter.
        if (!Refresh) {
            // 尚未加载过数据时刷新
            onRefresh();
        } else if (needLoad) {
            getInfo(null);
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        UMengHelper.onPageStart(tagName);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (marketHandler != null) {
            marketHandler.onPause();
        }
        UMengHelper.onPageEnd(tagName);
    }

    @Override
    public void onRefresh() { // 下拉刷新数据
        page = 0; // 初始化页数
        // Dropping the handler makes setAdapter build a new market view for the new adapter.
        marketHandler = null;
        info_lv.setPullLoadEnable(true); // 设置是否可以上拉加载
        getInfoFromNetwork(page, pageSize);
    }

    @Override
    public void onLoadMore() { // 上拉加载更多
        // No pull-up request is sent before a first list exists, because getMoreInfo reads the
        // first item's id.
        if (list_info_all != null) {
            page += 1;
            getMoreInfo(page, pageSize);
        }
    }

    /**
     * 从网络获取行情数据
     *
     * @param page
     * @param pageSize
     */
    private void getInfoFromNetwork(int page, int pageSize) {
        // 第一条offset
        offset = 0;
        list_info_vp = new ArrayList<Information>();

        // Ads come from the copy saved in Config for this tag until the server reply supplies
        // fresh ones.
        createAdListFromSharedPrefOrJson(null);
        // 先查询数据库中是否有缓存数据
        List<Information> list = queryFromDatabase(offset, pageSize);
        // Cleared before onLoaded so the cached rows become the whole list instead of being
        // appended to an older one.
        list_info_all = null;
        if (list.size() == 0) {// 如果数据为空则不显示View
            info_lv.setAdapter(null);
        } else {// 将数据显示
            onLoaded(list, new Date());
            setAdapter(getActivity());
            info_lv.setAdapter(adapter);
        }

        MyInfo mi = new MyInfo(page, pageSize, tagId, Constants.URL_SERVER
                + Constants.URL_INFOMATION);
        // The reply is delivered to the method of this fragment annotated with the same key,
        // "infomation".
        mi.request(getActivity().getApplication(), "infomation", this);

    }

    /**
     * 处理行情数据请求的返回
     *
     * @param json
     */
    @Response(value = "infomation")
    public void getInfo(JSONObject json) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The previous list is kept only to decide whether cached rows may be deleted; the
            // shown list is rebuilt from scratch below.
            List<Information> temp = list_info_all;
            needLoad = false;
            list_info_all = new ArrayList<Information>();
            if (json != null) {
                // Cached rows for this tag are deleted only when a reply arrived and something was
                // already shown, so an offline start keeps its cache.
                if (temp != null && temp.size() > 0) {
                    // 成功获取网络数据后才能删除数据库中的数据，否则没有网络也就没有数据了
                    ifDao.getDatabase().delete(
                            ifDao.getTablename(),
                            InformationDao.Properties.TagId.columnName + "=?",
                            new String[]{tagId + ""});
                }
                try {
                    Refresh = true;
                    // Only checks that "result" exists and is an int; a missing or non-int value
                    // ends in the JSONException branch.
                    json.getInt("result");
                    if (json.has("adList")) {
                        JSONArray adListArray = json.getJSONArray("adList");
                        createAdListFromSharedPrefOrJson(adListArray);
                        // The ad JSON is saved per tag so the next refresh or offline reload can
                        // show the same ads.
                        Config.getInstance(getActivity().getApplication()).saveAdByTagId(
                                adListArray.toString(), tagId);
                    }
                    JSONArray array = json.getJSONArray("data");
                    int length = array.length();
                    if (length == 0) {
                        noContent.setVisibility(View.VISIBLE);
                    } else {
                        noContent.setVisibility(View.GONE);
                    }
                    List<Information> list_info = new ArrayList<Information>();
                    for (int i = 0; i < length; i++) {
                        JSONObject j = (JSONObject) array.get(i);
                        Information information = changeToInformation(j);
                        list_info.add(information);
                        // Each item is also written to the cache, replacing any row with the same
                        // key.
                        ifDao.insertOrReplace(information);
                    }
                    // list_info_all is a fresh empty list here, so onLoaded appends this page to
                    // it.
                    onLoaded(list_info, new Date());

                    if (list_info_all == null || list_info_all.isEmpty()) {
                        info_lv.setAdapter(null);
                    } else {
                        setAdapter(activity);
                        // Fewer than 10 items means no further page is expected, so pull-up stays
                        // off.
                        if (list_info_all.size() < 10) {
                            info_lv.setPullLoadEnable(false);
                        } else {
                            info_lv.setPullLoadEnable(true);
                        }
                        info_lv.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    info_lv.stopRefresh();
                    noContent.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                } catch (ParseException e) {
                    info_lv.stopLoadMore();
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Both a failed request and the reload from onResume arrive here with a null
                // reply.
                info_lv.stopRefresh();
                Refresh = true;
                offset = 0;
                createAdListFromSharedPrefOrJson(null);
                // 先查询数据库中是否有缓存数据
                List<Information> list = queryFromDatabase(offset, pageSize);

                if (list.size() == 0) {// 如果数据为空则不显示View
                    noContent.setVisibility(View.VISIBLE);
                    Toast.makeText(activity, "无数据", Toast.LENGTH_SHORT).show();
                } else {
                    noContent.setVisibility(View.GONE);
                    // 将数据显示
                    onLoaded(list, new Date());
                    setAdapter(activity);
                    info_lv.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * 创建适配器，tagId为2时附加行情视图
     *
     * @param activity
     */
    private void setAdapter(FragmentActivity activity) {
        // The adapter keeps references to both lists, so later additions to list_info_all show
        // after notifyDataSetChanged without a new adapter.
        adapter = new InfomationAdapter(activity, list_info_all, list_info_vp,
                density);
        // The cast assumes this fragment is hosted inside an InfomationFragment.
        adapter.setInfomationFragment((InfomationFragment) getParentFragment());
        // Only tag 2 gets the market view; an existing handler is reused and its root view is
        // attached to each new adapter.
        if (tagId == 2) {
            if (marketHandler == null) {
                marketHandler = new MarketHandler(activity, this, adapter);
            }
            View rootView = marketHandler.getRootView();
            adapter.setShowInSecond(rootView);
        }
    }

    /**
     * 传入为空时从SharedPref中读取该tagId的广告数据
     *
     * @param adListArray
     */
    private void createAdListFromSharedPrefOrJson(JSONArray adListArray) {
        try {
            // Cleared first, so a failure reading or parsing the saved JSON leaves no ads, or only
            // those parsed before the failure.
            list_info_vp.clear();
            if (adListArray == null) {
                adListArray = new JSONArray(Config.getInstance(getActivity().getApplication()).getAdJsonByTagId(tagId));
            }
                // 获取广告内容
                for (int i = 0; i < adListArray.length(); i++) {
                    JSONObject j = (JSONObject) adListArray.get(i);
                    Information infor = changeToAdInformation(j);
                    list_info_vp.add(infor);
                }
                // 对广告列表排序
                Collections.sort(list_info_vp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取更多请求，用于上拉加载更多数据
     *
     * @param page
     * @param pageSize
     */
    private void getMoreInfo(int page, int pageSize) {
        MyInfo mi = new MyInfo(page, pageSize, tagId, Constants.URL_SERVER
                + Constants.URL_INFOMATION);
        // Sends the id of the first item shown along with the page number; it requires
        // list_info_all to hold at least one item.
        mi.setFirstId(list_info_all.get(0).getInformationId());
        // The reply is delivered to getMoreInfos through the "infomation_more" key.
        mi.request(getActivity().getApplication(), "infomation_more", this);

    }

    /**
     * 获取更多请求回来的数据
     *
     * @param json
     */
    @Response(value = "infomation_more")
    public void getMoreInfos(JSONObject json) {


        List<Information> list_info_more = new ArrayList<Information>();
        if (json != null) {
            try {
                json.getInt("result");
                JSONArray array = json.getJSONArray("data");
                int length = array.length();
                for (int i = 0; i < length; i++) {// 取出数据
                    JSONObject j = (JSONObject) array.get(i);
                    Information ifr = changeToInformation(j);
                    list_info_more.add(ifr);
                }
                // goToLoad appends the page and redraws, or, for an empty page, shows the
                // end-of-list notice and turns pull-up off.
                goToLoad(list_info_more);
            } catch (JSONException e) {
                // Stopping the footer here matters because goToLoad, which would stop it, is not
                // reached.
                page -= 1; // the failed page is asked for again on the next pull-up
                info_lv.stopLoadMore();
                e.printStackTrace();
            } catch (ParseException e) {
                // Items parsed before the date failure are still shown, and the rest of the page
                // is dropped.
                goToLoad(list_info_more);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FragmentActivity activity = getActivity();
            page -= 1; // the failed page is asked for again on the next pull-up
            info_lv.stopLoadMore();
            if (activity != null) {
                Toast.makeText(activity, "网络出现问题", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * 将广告JSONObject转换为Infomation
     *
     * @param j
     * @return
     * @throws Exception
     */
    @NonNull
    private Information changeToAdInformation(JSONObject j) throws Exception {
        // 行情id
        long id = j.getLong("id");
        // 行情标题
        String title = j.getString("title");
        // 行情内容
        String content = j.getString("content");
        // 行情大图链接
        String logoLink = j.getString("picture");
        // 行情小图链接啊
        String pictureLink = j.getString("picture");
        // 时间
        long date = j.getLong("modifyTime");
        // 发布时间
        long pubTime = j.getLong("pubTime");
        long createTime = j.getLong("createTime");
        Information ifr = new Information();
        ifr.setInformationId(id);
        ifr.setTitle(title);
        ifr.setTagId(tagId);
        // The ad's content field is stored as its link, not as its content.
        ifr.setInformationLink(content);
        // The same "picture" value is used for both image links.
        ifr.setLogoLink(logoLink);
        ifr.setPictureLink(pictureLink);
        // Ads are always stored with category 2.
        ifr.setCategroy(2);
        ifr.setDate(new Date(date));
        ifr.setCreateDate(new Date(createTime));
        ifr.setPubTime(pubTime);
        return ifr;
    }

    /**
     * 将JSONObject转换为Infomation
     *
     * @param j
     */
    @NonNull
    private Information changeToInformation(JSONObject j) throws Exception {
        // 行情标题
        String title = j.getString("title");
        // 行情内容
        String content = j.getString("content");
        // 行情大图链接
        String logoLink = j.getString("logoLink");
        // 行情小图链接啊
        String pictureLink = j.getString("pictureLink");
        // 时间
        String date = j.getString("date");
        // 创建时间
        String createDate = j.optString("createDate");
        // Missing "skillCount" counts as 0.
        int skillCount = j.optInt("skillCount",0);
        Information ifr = new Information();
        ifr.setSkillCount(skillCount);
        ifr.setInformationId(j.getLong("id"));// 设置数据id
        ifr.setTitle(title);
        ifr.setContent(content);
        try {
            // optString gives an empty string when "createDate" is absent, so parsing fails and
            // the create date stays unset.
            ifr.setCreateDate(new Date(Long.parseLong(createDate)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ifr.setTagId(tagId);
        ifr.setLogoLink(logoLink);
        ifr.setPictureLink(pictureLink);
        ifr.setCategroy(j.getInt("category"));
        ifr.setInformationLink(j.getString("informationLink"));
        // Unlike createDate, this date is a string converted by TimeConver; a conversion failure
        // propagates to the caller.
        Date dates = TimeConver.ConverToDate(date);
        ifr.setDate(dates);
        return ifr;
    }

    /**
     * 将上拉刷新的数据加载出来
     *
     * @param list_info_more
     */
    private void goToLoad(List<Information> list_info_more) {

        // Redraw only when rows were really appended; an empty page still goes through onLoaded
        // for its notice and to end the footer.
        if (list_info_more.size() > 0) {
            if (onLoaded(list_info_more, new Date())) {
                adapter.notifyDataSetChanged();
            }
        } else {
            onLoaded(list_info_more, new Date());
        }
    }

    /**
     * 刷新UI
     *
     * @param list
     * @param time
     * @return 是否有新数据
     */
    private boolean onLoaded(List<Information> list, Date time) {
        if (list == null) {
            Toast.makeText(getActivity(), "无新数据", Toast.LENGTH_SHORT).show();
        } else if (list.size() <= 0 && getActivity() != null) {
            Toast.makeText(getActivity(), "没有更多内容了", Toast.LENGTH_SHORT).show();
        }
        // A short page means the server has nothing more, e.g. 7 rows with pageSize 10 turn
        // pull-up off.
        if (list.size() < pageSize) {// 如果不能再加载数据就把上拉加载设为false
            info_lv.setPullLoadEnable(false);
        }
        boolean result = list != null && list.size() > 0;
        if (result) {
            // The first non-empty list is adopted as the list itself; later pages are appended to
            // it, which the adapter sees through its shared reference.
            if (list_info_all == null) {
                list_info_all = list;
            } else {
                list_info_all.addAll(list);
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        // Calendar months start at 0, hence the +1; for 14:05 on 7 March the label reads "3月7日
        // 14:05".
        String timeString = String.format("%2$d月%3$d日 %1$tH:%1$tM", time,
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        // Both indicators are stopped because this method serves refresh and pull-up alike.
        info_lv.stopRefresh();
        info_lv.stopLoadMore();
        info_lv.setRefreshTime(timeString);
        return result;
    }

    /**
     * 查询
     *
     * @param offset
     * @param pageSize
     * @return
     */
    private List<Information> queryFromDatabase(int offset, int pageSize) {
        QueryBuilder<Information> qb = ifDao.queryBuilder();
        qb.where(InformationDao.Properties.TagId.eq(tagId));
        // Newest items first, ordered by date and then create date. With offset 0 and pageSize 10
        // this yields the ten newest rows of the tag.
        qb.orderDesc(InformationDao.Properties.Date,
                InformationDao.Properties.CreateDate);
        qb.offset(offset);
        qb.limit(pageSize);
        List<Information> list = qb.build().list();
        return list;

    }

    @Override
    public void onDestroyView() {
        // Because of this flag, the next onResume refills the new view from the database instead
        // of making a network call.
        needLoad = true;
        // Saved here because the list view is discarded, and initView applies it when the view is
        // recreated.
        canLoad = info_lv.getPullLoadEnable();
        page = 0;
        super.onDestroyView();
    }

}
