/*
 * Builds a tabbed news screen: a row of header TextViews with a sliding underline above a
 * ViewPager holding one InformationTagFragment per tag. onCreateView uses five built-in tags.
 * initTabLine creates the headers in listTx and sizes the underline, and viewOperator creates the
 * pages in listFm. Both lists share the tag list's index order, so a pager position indexes all
 * three. Scrolling moves the underline, and selecting a page recolours the headers and logs an
 * analytics event. On each resume, two server requests decide whether two promotion images appear;
 * their replies arrive on the UI thread in the methods tagged with matching names.
 */
package com.talnodex.cloudfarmer.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.WebViewActivity;
import com.talnodex.cloudfarmer.activity.activity.ActivityPigMom;
import com.talnodex.cloudfarmer.adapter.MyAdapter;
import com.talnodex.cloudfarmer.bean.InfoTag;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.custom.request.ShowActivityBtnVO;
import com.talnodex.cloudfarmer.custom.request.ShowPigMomActivityBtnVO;
import com.talnodex.cloudfarmer.data.UserService;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.utils.MetricUtil;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.utils.UMengHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InfomationFragment extends Fragment implements View.OnClickListener {

	private ViewPager viewPager;
	private List<Fragment> listFm;
	private MyAdapter myAdapter;
	private LinearLayout LLcontainer;
	private ImageView mTabLine, iv_promote ,iv_promote_2;
	private List<TextView> listTx;
	/**
	 * Pixel width of one header, reused as the underline's width and as its step per page.
	 */
	private int singleTabWide;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_info, container, false);
		listTx = new ArrayList<>();
		listFm = new ArrayList<>();
		LLcontainer = (LinearLayout) view.findViewById(R.id.container);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mTabLine = (ImageView) view.findViewById(R.id.iv_tabline);
		iv_promote = (ImageView) view.findViewById(R.id.iv_promote);

		// The list is created empty here, so the default tags below are always what get shown.
		List<InfoTag> list = new ArrayList<InfoTag>();
		
		iv_promote_2 = (ImageView) view.findViewById(R.id.iv_promote_2);
		// 默认的资讯标签
		if (list.isEmpty()) {
			list = new ArrayList<InfoTag>();
			list.add(new InfoTag(2l, 0, "行情", null));
			list.add(new InfoTag(7l, 0, "新闻", null));
			list.add(new InfoTag(4l, 0, "技术", null));
			list.add(new InfoTag(1l, 0, "政策", null));
			list.add(new InfoTag(5l, 0, "专栏", null));
		}
		
		if (!list.isEmpty()) {
			// Headers are built before pages so that listTx already has one entry per page when
			// the pager listener starts indexing into it.
			initTabLine(list);
			viewOperator(list);
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both requests run on every resume, so promotion visibility follows the latest server
		// state.
		showActivityBtn();
		showHeroMomActivityBtn();
		
		//没有登陆不显示活动入口
		if(!CFApplication.config.isLogin()){
			iv_promote.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Scans page arguments for a matching tagId; with the default order (2, 7, 4, 1, 5), tagId 4
	 * selects index 2. An unknown id leaves the current page unchanged.
	 */
	public void moveToTag(long tagId){
		int index = -1;

		for (int i = 0; i < listFm.size(); i++) {
			Fragment fragment = listFm.get(i);
			long tagId1 = fragment.getArguments().getLong("tagId");
			if(tagId == tagId1){
				index = i;
				break;
			}
		}
		if(index != -1){
			viewPager.setCurrentItem(index);
		}
	}

	private void handleInfoTag(List<InfoTag> list) {
		InfoTag priceTag = null, zhengceTag = null, nongziTag = null, jishuTag = null,zhuanlanTag = null;
		for (InfoTag i : list) {
			if (i.getId() == 2) {
				priceTag = i;
			}
			if (i.getId() == 1) {
				zhengceTag = i;
			}
			if (i.getId() == 3) {
				nongziTag = i;
			}
			if (i.getId() == 4) {
				jishuTag = i;
			}
			if( i.getId() == 5){
				zhuanlanTag = i;
			}
		}
		// remove inorder;
		list.remove(zhengceTag);
		list.remove(nongziTag);
		list.remove(zhuanlanTag);
		list.remove(jishuTag);
		list.remove(priceTag);
		
		if (zhuanlanTag != null) {
			list.add(0,zhuanlanTag);
		}

		if (nongziTag != null) {
			list.add(0,nongziTag);
		}
		if (zhengceTag != null) {
			list.add(0,zhengceTag);
		}
		if (jishuTag != null) {
			list.add(0,jishuTag);
		}

		if (priceTag != null) {
			list.add(0,priceTag);
		}
	}

	/**
	 * The list is final because the page listener reads it by position to build the event name.
	 */
	private void viewOperator(final List<InfoTag> list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			InfoTag infoTag = list.get(i);
			InformationTagFragment informationTagFragment = new InformationTagFragment();
			Bundle bundle = new Bundle();
			bundle.putLong("tagId", infoTag.getId());
			bundle.putString("tagName", infoTag.getName());
			informationTagFragment.setArguments(bundle);
			listFm.add(informationTagFragment);
		}
		if (myAdapter == null) {
			myAdapter = new MyAdapter(getChildFragmentManager(), listFm);
		}
		viewPager.setAdapter(myAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				resetTextViewColor(position);
				InfoTag infoTag = list.get(position);
				// The event name ends with the tag id, so selecting the third default page logs
				// "info_tag_event_click_4".
				UMengHelper.event(getActivity(), "info_tag_event_click_"+infoTag.getId());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Called repeatedly during a swipe with a fractional offset, so the underline
				// slides smoothly between headers.
				setTabSize(position, positionOffset);

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only the currently visible page receives the activity result.
		int currentItem = viewPager.getCurrentItem();
		Fragment fragment = listFm.get(currentItem);
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Greys every header, then highlights the selected one; this grey matches the one initTabLine
	 * gives unselected headers.
	 */
	private void resetTextViewColor(int position) {
		for (int i = 0; i < listTx.size(); i++) {
			listTx.get(i).setTextColor(Color.parseColor("#ffaaaaaa"));
		}
		listTx.get(position).setTextColor(getResources().getColor(R.color.emphasis));
	}

	@Override
	public void onClick(View v) {

	}

	@SuppressWarnings("deprecation")
	private void initTabLine(List<InfoTag> list) {
		Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Integer textWidth;
		int size = 0;
		display.getMetrics(displayMetrics);
		size = list.size();
		// Up to six tags share the screen width equally; for example, 1080 px / 5 = 216 px each.
		// More tags get a fixed 60 dp each, so the row can run past the screen. The caller
		// guarantees a non-empty list, avoiding division by zero.
		if (size <= 6) {
			textWidth = displayMetrics.widthPixels / size;
		} else {
			textWidth = MetricUtil.dipToPx(getActivity(), 60);
		}
		Integer textHeight = MetricUtil.dipToPx(getActivity(), 30);
		for (int i = 0; i < size; i++) {
			TextView textView = new TextView(getActivity());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

			if (i == 0) {
				textView.setTextColor(getResources().getColor(R.color.emphasis));
			} else {
				textView.setTextColor(0xffaaaaaa);
			}
			textView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(textWidth, textHeight);
			textView.setText(list.get(i).getName());
			LLcontainer.addView(textView, lp);
			// A final copy of the loop index, so each header's listener selects its own page.
			final int k = i;
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(k);
				}
			});
			
			listTx.add(textView);
		}

		singleTabWide = textWidth.intValue();
		ViewGroup.LayoutParams lp = mTabLine.getLayoutParams();
		// The underline is exactly one header wide, so setTabSize can move it in whole-header
		// steps.
		lp.width = singleTabWide;
		mTabLine.setLayoutParams(lp);
	}

	/**
	 * The left margin is (position + offset) × width; position 1, offset 0.5 and width 216 give
	 * 324 px, halfway between the second and third headers. The cast requires the underline's
	 * parent to be a FrameLayout.
	 */
	private void setTabSize(int position, float positionOffset) {
		android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mTabLine.getLayoutParams();
		lp.leftMargin = (int) ((((float) position) + positionOffset) * ((float) singleTabWide));
		mTabLine.setLayoutParams(lp);
	}
	
	/**
	 * The reply is routed to getShowActivityBtn through the "getShowActivityBtn" tag.
	 */
	private void showActivityBtn(){
		ShowActivityBtnVO vo = new ShowActivityBtnVO(CFApplication.config.getUserID());
		vo.request(getActivity().getApplication(), "getShowActivityBtn", this);
	}
	
	@Response(thread = ResponseInvokThread.UI_THREAD, value="getShowActivityBtn")
	public void getShowActivityBtn(JSONObject json){
		// A null reply, or an exception during parsing, leaves the image as it was; every other
		// non-"0" or incomplete reply hides it.
		if(json != null){
			try {
				String result = json.getString("result");
				
				if("0".equals(result)){//返回数据正常
					if(json.has("data")){
						final JSONObject data = json.getJSONObject("data");
						// The button shows only for a logged-in user with a non-empty wapAddr.
						// data is captured final, so the URL is built at tap time from this reply.
						if(CFApplication.config.isLogin() && data.has("wapAddr") && !TextUtils.isEmpty(data.getString("wapAddr"))){
							iv_promote.setVisibility(View.VISIBLE);
							iv_promote.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										User user = UserService.getInstance().getUser(CFApplication.config.getUserID());
										String url = Constants.URL_SERVER+"/"+data.getString("wapAddr");
										Intent intent = new Intent(getActivity(),WebViewActivity.class);
										// Chooses "&" or "?" depending on whether wapAddr already
										// has a query, so "page?x=1" becomes "page?x=1&uid=…" and
										// "page" becomes "page?uid=…".
										if(url.contains("?")){
											url += "&uid="+CFApplication.config.getUserID()+"&activityId="+SharedPrefUtils.getLong("KEY_POPWINDOW_ACTIVITY_LAST_ID")+"&telphone="+user.getMobile();
										}else{
											url += "?uid="+CFApplication.config.getUserID()+"&activityId="+SharedPrefUtils.getLong("KEY_POPWINDOW_ACTIVITY_LAST_ID")+"&telphone="+user.getMobile();
										}
										
										intent.putExtra("url", url);
										intent.putExtra("title", data.getString("title"));
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}else{
							//无按钮
							iv_promote.setVisibility(View.GONE);
						}
					}else{
						//无按钮
						iv_promote.setVisibility(View.GONE);
					}
				}else{
					iv_promote.setVisibility(View.GONE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * The reply is routed to getShowHeroMomActivityBtn through its tag.
	 */
	private void showHeroMomActivityBtn(){
		ShowPigMomActivityBtnVO vo = new ShowPigMomActivityBtnVO(CFApplication.config.getUserID());
		vo.request(getActivity().getApplication(), "getShowHeroMomActivityBtn", this);
	}
	
	@Response(thread = ResponseInvokThread.UI_THREAD, value="getShowHeroMomActivityBtn")
	public void getShowHeroMomActivityBtn(JSONObject json){
		if(json != null){
			try {
				String result = json.getString("result");
				
				// Unlike the other promotion, only the result code decides visibility; there is no
				// login or data check. A null reply leaves the image unchanged.
				if("0".equals(result)){//返回数据正常
							iv_promote_2.setVisibility(View.VISIBLE);
							iv_promote_2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										Intent intent = new Intent(getActivity(),ActivityPigMom.class);
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				}else{
					iv_promote_2.setVisibility(View.GONE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
