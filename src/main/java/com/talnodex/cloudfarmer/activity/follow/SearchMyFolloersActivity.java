/*
 * Searches the current user's farmers by name and returns the chosen one's uid to the caller. Each
 * request sends the user ID, mPage, PAGE_SIZE and mName through MineSearchVO. The reply lands in
 * getSearchList(JSONObject), which fills dbData, the list backing autoCompleteAdapter; SearchView
 * uses that adapter for both tips and autocomplete. Typing resets mName and mPage and searches
 * again, load-more advances mPage, and tapping a row finishes with RESULT_OK and the uid.
 */
package com.talnodex.cloudfarmer.activity.follow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.adapter.AdaptersearchBean;
import com.talnodex.cloudfarmer.adapter.SearchAdapter;
import com.talnodex.cloudfarmer.custom.request.MineSearchVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.SearchView;
import com.talnodex.cloudfarmer.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 养殖户搜索
 */
public class SearchMyFolloersActivity extends BaseActivity implements
		XListView.IXListViewListener, SearchView.SearchViewListener {
	private SearchAdapter autoCompleteAdapter;
	private SearchAdapter hintAdapter;
	// 搜索结果列表view
	private XListView mListView;
	private SearchView searchView;
	private AdaptersearchBean mSearchBean;
	private List<AdaptersearchBean.DataBean> dbData;
	/**
	 * mName starts empty, so the search sent from initData carries an empty name.
	 */
	private String mName = "";
	private int mPage = 0;
	/**
	 * A reply with fewer than 15 rows is treated as the last page and turns load-more off.
	 */
	private static final int PAGE_SIZE = 15;
	private List<AdaptersearchBean.DataBean> autoCompleteData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_search);
		initView();
		initData();
	}

	private void initView() {
		mListView = ((XListView) findViewById(R.id.search_lv_tips));
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setFootText("更多养殖户", "没有更多");
		mListView.setFootTextMore();
		mListView.setPullRefreshEnable(true);

		searchView = ((SearchView) findViewById(R.id.main_search_layout));
		searchView.setSearchViewListener(this);

		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						mListView.setVisibility(View.GONE);
						Intent intent = new Intent();
						// Position minus one indexes the adapter, treating position 0 as a
						// non-data row.
						intent.putExtra("uid", ((AdaptersearchBean.DataBean) autoCompleteAdapter.getItem(position - 1)).getUid());
						setResult(RESULT_OK, intent);
						SearchMyFolloersActivity.this.finish();
					}
				});
	}

	private void initData() {
		getSearchList();
		dbData = new ArrayList<>();
		autoCompleteAdapter = new SearchAdapter(getApplicationContext(), dbData);
		searchView.setTipsHintAdapter(autoCompleteAdapter);
		searchView.setAutoCompleteAdapter(autoCompleteAdapter);
	}

	/**
	 * 搜索
	 */
	private void getSearchList() {
		// The "mysearch" tag matches the @Response value of the callback below.
		MineSearchVO discoverArticleVO = new MineSearchVO(CFApplication.config.getUserID(), mPage, PAGE_SIZE, mName);
		discoverArticleVO.request(getApplication(), "mysearch", this);
	}
	/**
	 * 搜索结果回调
	 */
	@Response(value = "mysearch")
	public void getSearchList(JSONObject json) {
		mListView.stopLoadMore();
		mListView.stopRefresh();
		try {
			if (json == null) {

				// Both branches show the same toast. Only for a later page is mPage stepped back,
				// so the next load-more requests the page that failed.
				if(mPage == 0){
					Toast.makeText(SearchMyFolloersActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SearchMyFolloersActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					mPage--;
				}
				mListView.setPullLoadEnable(false);
			} else {
				Gson gson = new Gson();
				mSearchBean = gson.fromJson(json.toString(), AdaptersearchBean.class);
				mListView.stopRefresh();
				if (mSearchBean != null) {
					// result is compared as a string, so "0" means success. Page 0 replaces the
					// rows, and later pages append to them.
					if ("0".equals(mSearchBean.getResult())) {
						if (mPage == 0) {
							dbData.clear();
						}
						for (AdaptersearchBean.DataBean dataBean : mSearchBean.getData()) {

							dbData.add(dataBean);
						}
						// For example, 15 rows keep load-more on, while 7 or 0 rows switch it off.
						if (mSearchBean.getData().size() == 0 || mSearchBean.getData().size() < PAGE_SIZE) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						autoCompleteAdapter.notifyDataSetChanged();
					} else {
						// Any other result shows desc. Exceptions, such as a missing data list
						// that Gson leaves null, are only printed.
						Toast.makeText(SearchMyFolloersActivity.this, mSearchBean.getDesc() , Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getAutoCompleteData(String text) {

		// The trimmed text becomes the new query and paging restarts at 0. onRefresh below then
		// resets mPage again, sends the search again and stamps the refresh time.
		mName = text.trim();
		mPage = 0;
		getSearchList();
		autoCompleteData = new ArrayList<>();
		if (autoCompleteAdapter == null) {
			autoCompleteAdapter = new SearchAdapter(getApplicationContext(), dbData);
		} else {
			autoCompleteAdapter.notifyDataSetChanged();
		}
		onRefresh();
	}

	@Override
	public void onRefreshAutoComplete(String text) {
		getAutoCompleteData(text);
	}

	/**
	 * Submitting does nothing; results follow the typed text through onRefreshAutoComplete.
	 */
	@Override
	public void onSearch(String text) {
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengHelper.pageOnResume(this, "SearchMyFolloersActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengHelper.pageOnPause(this, "SearchMyFolloersActivity");
	}

	@Override
	public void onRefresh() {
		mPage = 0;
		getSearchList();
		mListView.setRefreshTime(getTime());
	}

	@Override
	public void onLoadMore() {
		// mPage is advanced before the request; the callback's null-reply branch steps it back.
		mPage = mPage + 1;
		getSearchList();
	}

	private String getTime() {
		return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA)
				.format(new Date());
	}

}
