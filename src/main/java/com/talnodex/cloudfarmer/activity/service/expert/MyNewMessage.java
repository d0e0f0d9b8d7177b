/*
 * Shows a paged list of messages with pull-to-refresh and load-more. getMessageList sends pageNo,
 * pageSize and firstId under the tag "funLife", and resMessageList receives the reply on the UI
 * thread. That handler parses the reply into the nested MessageBean model, then clears the list on
 * page 0 or appends to it. It turns load-more off after a short page and rolls pageNo back on
 * failure. firstId is the id of the first message of page 0, and onRefresh resets it to 0 and
 * turns load-more back on.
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
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.adapter.MyNewMessageAdapter;
import com.talnodex.cloudfarmer.custom.request.DiscoverArticleVO;
import com.talnodex.cloudfarmer.data.DiscoverArticleService;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class MyNewMessage extends BaseActivity implements XListView.IXListViewListener{

	private MyNewMessageAdapter mNewMessageAdapter;
	private MessageBean orderBean;
	/**
	 * A reply with fewer than 10 items, for example 7, turns load-more off.
	 */
	private int pageSize=10;
	/**
	 * Zero-based page index. onLoadMore raises it first and a failed reply lowers it again.
	 */
	private int pageNo=0;
	/**
	 * Shared with the adapter and changed in place, then notifyDataSetChanged is called.
	 */
	private ArrayList<MessageBean.DataBean> mList;
	private LinearLayout llback;
	private XListView mListView;
	private DiscoverArticleService discoverArticleService;
	/**
	 * Id of the first message on page 0, sent with every request. It is reset to 0 on refresh.
	 */
	private long firstId=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);
		initView();
		initData();
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("消息");
		mListView = (XListView)findViewById(R.id.order_lv);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setFootText("更多消息", "没有更多");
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
    private void initData(){
		// The request is sent before mList and the adapter are created, so the list and adapter
		// are expected to exist by the time the asynchronous reply arrives.
		getMessageList();
		mList = new ArrayList<>();
		mNewMessageAdapter = new MyNewMessageAdapter(getApplicationContext(),mList);
		mListView.setAdapter(mNewMessageAdapter);
	}
	// 获取消息列表
	private void getMessageList() {
		DiscoverArticleVO discoverArticleVO = new DiscoverArticleVO(0L,firstId,pageNo,pageSize);
		discoverArticleVO.request(getApplication(), "funLife", this);
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}
	/**
	 * The UI_THREAD setting lets this handler touch views directly.
	 */
	@Response(thread = ResponseInvokThread.UI_THREAD, value = "funLife")
	public void resMessageList(JSONObject json) throws JSONException {
		mListView.stopLoadMore();
		mListView.stopRefresh();
        // A null reply is a failed request, and for a load-more the page index is rolled back.
        if (json== null){
			if (pageNo == 0){
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
				pageNo--;
			}
		}else {
			Gson gson = new Gson();
			orderBean = gson.fromJson(json.toString(), MessageBean.class);
			mListView.stopRefresh();
			// Result "0" marks success. Otherwise the server's desc text is shown and a load-more
			// page is rolled back.
			if ("0".equals(orderBean.getResult())) {
				if (pageNo == 0) {
					mList.clear();
				}
				for (MessageBean.DataBean messageBean : orderBean.getData()) {
					mList.add(messageBean);
				}
				// Load-more is only ever turned off here, never back on. onRefresh is what turns
				// it on again.
				if (orderBean.getData().size() == 0 || orderBean.getData().size() < pageSize) {
					mListView.setPullLoadEnable(false);
				}
				  mNewMessageAdapter.notifyDataSetChanged();
				 // firstId is taken only from page 0, so later pages stay tied to the same first
				 // message.
				 if(pageNo==0&& orderBean.getData().size()>0){
					 firstId=orderBean.getData().get(0).getId();
				 }
			} else {
				Toast.makeText(this, orderBean.getDesc(), Toast.LENGTH_SHORT).show();
				if (pageNo > 0) {
					pageNo--;
				}
			}
		}
	}
	@Override
	public void onRefresh() {
		// Refresh restarts at page 0 with firstId 0 and turns load-more back on, because an
		// earlier short page may have turned it off.
		pageNo = 0;
		firstId=0;
		mListView.setPullLoadEnable(true);
		mListView.setFootTextMore();
		getMessageList();
		mListView.setRefreshTime(getTime());
	}
	@Override
	public  void onLoadMore(){
		// Unlike onRefresh, load-more has no network check, and a failure is undone in
		// resMessageList.
		pageNo++;
		getMessageList();
	}

	private String getTime() {
		return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date());
	}
	/**
	 * Gson model of the reply. result and desc carry the status, and data holds one page of
	 * messages.
	 */
	public class MessageBean{
		private String desc;
		private int pageNo;
		private int pageSize;
		private String result;
		private int  tag;
		private List<DataBean>   data;
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public int getPageNo() {
			return pageNo;
		}
		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public String getResult() {
			return result;
		}
		public void setResult(String result) {
			this.result = result;
		}
		public int getTag() {
			return tag;
		}
		public void setTag(int tag) {
			this.tag = tag;
		}
		public List<DataBean> getData() {
			return data;
		}
		public void setData(List<DataBean> data) {
			this.data = data;
		}
		/**
		 * One message row. Its id becomes firstId when it is the first row of page 0.
		 */
		public class DataBean{
			private long activityTimeBegin;
			private long activityTimeEnd;
			private int artComment;
			private int artType;
			private int id;
			private String img;
			private long pubTime;
			private int stage;
			private int status;
			private int tag;
			private String title;
			private String url;
			public long getActivityTimeBegin() {
				return activityTimeBegin;
			}
			public void setActivityTimeBegin(long activityTimeBegin) {
				this.activityTimeBegin = activityTimeBegin;
			}
			public long getActivityTimeEnd() {
				return activityTimeEnd;
			}
			public void setActivityTimeEnd(long activityTimeEnd) {
				this.activityTimeEnd = activityTimeEnd;
			}
			public int getArtComment() {
				return artComment;
			}
			public void setArtComment(int artComment) {
				this.artComment = artComment;
			}
			public int getArtType() {
				return artType;
			}
			public void setArtType(int artType) {
				this.artType = artType;
			}
			public int getId() {
				return id;
			}
			public void setId(int id) {
				this.id = id;
			}
			public String getImg() {
				return img;
			}
			public void setImg(String img) {
				this.img = img;
			}
			public long getPubTime() {
				return pubTime;
			}
			public void setPubTime(long pubTime) {
				this.pubTime = pubTime;
			}
			public int getStage() {
				return stage;
			}
			public void setStage(int stage) {
				this.stage = stage;
			}
			public int getStatus() {
				return status;
			}
			public void setStatus(int status) {
				this.status = status;
			}
			public int getTag() {
				return tag;
			}
			public void setTag(int tag) {
				this.tag = tag;
			}
			public String getTitle() {
				return title;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public String getUrl() {
				return url;
			}
			public void setUrl(String url) {
				this.url = url;
			}
		}
	}
}
