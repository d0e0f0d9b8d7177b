/*
 * Shows the signed-in user's followers as a paged list inside a pull-to-refresh XScrollView, with
 * a summary line and two filter popups above it. onRefresh sets pageNo to 0 and onLoadMore leaves
 * it as is; both go through getDataFromServer, which sends one shared MyFollowerVO.Parameters
 * object. The getMyFollowers handler then fills followersData (cleared for page 0), updates the
 * summary and decides whether load-more stays on. The pig popup, the selection popup and the
 * search screen started for a result all change that same parameters object, and then call
 * onRefresh to reload from page 0.
 */
package com.talnodex.cloudfarmer.activity.follow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.adapter.SingleChoiseAdapter2;
import com.talnodex.cloudfarmer.adapter.follow.MyFollowerAdapter;
import com.talnodex.cloudfarmer.bean.follow.Follower;
import com.talnodex.cloudfarmer.custom.request.follow.MyFollowerVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.utils.JSONUtil;
import com.talnodex.cloudfarmer.utils.NetUtils;
import com.talnodex.cloudfarmer.utils.ToastUtil;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.MyListView;
import com.talnodex.cloudfarmer.view.XScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own XScrollView listener, so pull-down calls onRefresh and pull-up calls
 * onLoadMore.
 */
public class MyFollowActivity extends BaseActivity implements XScrollView.IXScrollViewListener{

    private LinearLayout llBack;
    private XScrollView scrollView;
    private MyListView listView;
    /**
     * Inflated apart from the activity layout and handed to scrollView, so the list, summary and
     * filter bar scroll together; its child views are looked up on it, not on the activity.
     */
    private View contentView;
    private TextView tv_result, tv_pig, tv_selection;
    private ImageView iv_search;
    /**
     * Both popups are anchored below this divider, so they open just under the filter bar.
     */
    private View view_divider_1;
    /**
     * Each popup is built on its first open and then reused, so its views and listeners are set up
     * only once.
     */
    private PopupWindow pigPopWindow, selectionPopWindow;
    
    private View.OnClickListener onClickListener;
    /**
     * These nine boxes are assigned only inside showSelectionPopWindow and stay null until the
     * selection popup first opens. Each row of three acts as one exclusive choice.
     */
    private CheckBox rb_muzhu_1, rb_muzhu_2, rb_muzhu_3;
    private CheckBox rb_feizhu_1, rb_feizhu_2, rb_feizhu_3;
    private CheckBox rb_zhouhuo_1, rb_zhouhuo_2, rb_zhouhuo_3;

    /**
     * The adapter holds this same list instance, so it must be changed in place (clear, addAll)
     * and never reassigned, or the adapter would keep showing the old list.
     */
    private List<Follower> followersData;// 页面数据源
    private MyFollowerAdapter myFollowerAdapter;
    /**
     * Shared by every filter control and every request. The filter handlers write -1 into a type
     * field whenever that filter is cleared. uids holds the search result and is set back to -1
     * when a popup filter is applied.
     */
    private MyFollowerVO.Parameters parameters;
    private int pageSize = 15;
    /**
     * Index of the next page to request. It is reset to 0 by onRefresh and advanced only in
     * getMyFollowers, after a page comes back with fewer rows held than recordNums.
     */
    private int pageNo = 0;
    private static final int requestCode_search = 0;
    
    /**
     * Four %d slots, filled in this order: recordNums, pigSowStockNums, pigFatStockNums,
     * unActiveNums.
     */
    private String restultFormate = "%d条记录，%d母猪，%d肥猪，%d未启动";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        // initView must run first, because initEvent attaches listeners to views that initView
        // looks up.
        initView();
        initEvent();
    }

    private void initView(){
        llBack = (LinearLayout)findViewById(R.id.llBack);
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);tvTitle.setText(R.string.myfollow);
        scrollView = (XScrollView)findViewById(R.id.scrollView);
        contentView = LayoutInflater.from(this).inflate(R.layout.layout_my_follow_content, null);
        view_divider_1 = contentView.findViewById(R.id.view_divider_1);
        tv_result = (TextView)contentView.findViewById(R.id.tv_result);
        tv_pig = (TextView)contentView.findViewById(R.id.tv_pig);
        tv_selection = (TextView)contentView.findViewById(R.id.tv_selection);
        scrollView.setView(contentView);
        scrollView.setRefreshTime(getTime());
        scrollView.setFooterText(getString(R.string.xlistview_footer_hint_more_normal), getString(R.string.xlistview_footer_hint_nomore));
        scrollView.setFooterTextMore();
        scrollView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows there are more records than are held.
        scrollView.setPullLoadEnable(false);
        scrollView.setIXScrollViewListener(this);
        listView = (MyListView)contentView.findViewById(R.id.listView);
        followersData = new ArrayList<>();
        // Wired to followersData before any request, so notifyDataSetChanged in getMyFollowers is
        // enough to show new rows.
        myFollowerAdapter = new MyFollowerAdapter(this, followersData);
        listView.setAdapter(myFollowerAdapter);
        iv_search = (ImageView)findViewById(R.id.iv_search);
        parameters = new MyFollowerVO.Parameters();
        // Shows all four counts as zero until the first response replaces them.
        tv_result.setText(String.format(restultFormate, 0, 0, 0, 0));
        // Called last, once parameters, the adapter and the list exist, so any load it starts
        // finds them ready.
        scrollView.autoRefresh();
    }

    private void initEvent(){
        onClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.iv_search:
                    // Closes any open popup before leaving for the search screen, so none is left
                    // showing on return.
                    if(selectionPopWindow != null && selectionPopWindow.isShowing()){
                        selectionPopWindow.dismiss();
                    }
                    if(pigPopWindow != null && pigPopWindow.isShowing()){
                        pigPopWindow.dismiss();
                    }
                    UMengHelper.event(MyFollowActivity.this, "mine_follower_search_option_event_click");
                    Intent intent = new Intent(MyFollowActivity.this, SearchMyFolloersActivity.class);
                    startActivityForResult(intent,requestCode_search);
                    break;
                case R.id.tv_pig:
                    if(selectionPopWindow != null && selectionPopWindow.isShowing()){
                        selectionPopWindow.dismiss();
                    }
                    // The same tap toggles this popup: if it is showing it closes, and otherwise
                    // it opens after the other popup has been closed.
                    if(pigPopWindow != null && pigPopWindow.isShowing()){
                        pigPopWindow.dismiss();
                    }else{
                        UMengHelper.event(MyFollowActivity.this, "mine_follower_pig_option_event_click");
                        showPigPopWindow();
                    }
                    break;
                case R.id.tv_selection:
                    if(pigPopWindow != null && pigPopWindow.isShowing()){
                        pigPopWindow.dismiss();
                    }
                    if(selectionPopWindow != null && selectionPopWindow.isShowing()){
                        selectionPopWindow.dismiss();
                    }else{
                        UMengHelper.event(MyFollowActivity.this, "mine_follower_selection_option_event_click");
                        showSelectionPopWindow();
                    }
                    break;
                // Goes through onBackPressed, so the header back button also closes the selection
                // popup and sets RESULT_CANCELED.
                case R.id.llBack:
                    onBackPressed();
                    break;

                default:
                    break;
                }
            }
        };
        llBack.setOnClickListener(onClickListener);
        tv_pig.setOnClickListener(onClickListener);
        tv_selection.setOnClickListener(onClickListener);
        iv_search.setOnClickListener(onClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // resultCode is not checked. If the search screen returns no Intent, data is null,
        // getLongExtra throws, and the catch skips the refresh.
        case requestCode_search:
            try{
                // Falls back to 0 when the result Intent has no "uid" extra.
                long uid = data.getLongExtra("uid",0);
                // A search result replaces the three checkbox filters with -1 and narrows the list
                // to one uid. maxType from the pig popup is left as it was.
                parameters.setPigSowStockType(-1);
                parameters.setPigFatStockType(-1);
                parameters.setWeekActiveNumsType(-1);
                parameters.setUids(uid);
                onRefresh();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent){

    }

    @Override
    public void onRefresh(){
        // When offline, the refresh indicator is stopped here, since no response will arrive to
        // stop it in getMyFollowers.
        if(!NetUtils.isNetworkAvailable(this)){
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            scrollView.stopRefresh();
            return;
        }
        scrollView.setRefreshTime(getTime());
        // A pageNo of 0 also tells getMyFollowers to clear the old rows before adding the new
        // ones.
        pageNo = 0;
        getDataFromServer();
    }

    @Override
    public void onLoadMore(){
        if(!NetUtils.isNetworkAvailable(this)){
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            scrollView.stopLoadMore();
            return;
        }
        // pageNo is not changed here. It already points at the next page because the last
        // successful response advanced it.
        getDataFromServer();
    }

    private void getDataFromServer(){
        // Each call builds a new request from the current user ID, pageNo, pageSize and the shared
        // parameters, so any filter change takes effect on the next call.
        MyFollowerVO discoverArticleVO = new MyFollowerVO(CFApplication.config.getUserID(), pageNo, pageSize, parameters);
        // The tag "getMyFollowers" is the same as the @Response value on the handler below.
        discoverArticleVO.request(getApplication(), "getMyFollowers", this);
    }

    /**
     * Runs on the UI thread, so it can change views and the adapter's list directly.
     */
    @Response(thread = ResponseInvokThread.UI_THREAD, value = "getMyFollowers")
    public void getMyFollowers(JSONObject json){
        if(json != null){
            try{
                int result = json.getInt("result");
                // result 0 means the body carries data. result 1 carries a desc message to show.
                // Any other value changes nothing but the indicators at the end.
                if(result == 0){
                    if(json.has("data")){
                        // The list is cleared only for the first page, so a refresh replaces rows
                        // and a load-more appends them.
                        if(pageNo == 0){
                            followersData.clear();
                        }
                        // The size before appending, used below to count how many rows this page
                        // added.
                        int preSize = followersData.size();
                        JSONObject data = json.getJSONObject("data");
                        JSONArray users = data.getJSONArray("users");
                        followersData.addAll(JSONUtil.toBeans(users, Follower.class));
                        int recordNums = data.getInt("recordNums");
                        int pigSowStockNums = data.getInt("pigSowStockNums");
                        int pigFatStockNums = data.getInt("pigFatStockNums");
                        int unActiveNums = data.getInt("unActiveNums");
                        tv_result.setText(String.format(restultFormate, recordNums, pigSowStockNums, pigFatStockNums, unActiveNums));
                        myFollowerAdapter.notifyDataSetChanged();
                        
                        // If a page adds nothing, load-more is turned off. Whether the network is
                        // still up decides which of the two toasts is shown.
                        int addSize = followersData.size() - preSize;
                        if(addSize == 0){
                            scrollView.setPullLoadEnable(false);
                            if(NetUtils.isNetworkAvailable(this)){
                                ToastUtil.showToast(this, "不存在符合条件的结果");
                                scrollView.setFooterNoMoreText();
                            }else{
                                ToastUtil.showToast(this, "网络出现问题");
                            }
                        }else{
                            // Example with recordNums 40 and pageSize 15: after pages of 15 and 15
                            // there are 30 rows, and 30 < 40, so pageNo becomes 2 and load-more
                            // stays on. A last page of 10 makes 40, and load-more is turned off.
                            if(followersData.size() < recordNums){
                                pageNo ++;
                                scrollView.setPullLoadEnable(true);
                            }else{
                                scrollView.setPullLoadEnable(false);
                            }
                        }
                    }

                }
                else if(1 == result){
                    // Shows the message sent by the server as it is.
                    String desc = json.getString("desc");
                    ToastUtil.showToast(this, desc);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Both indicators are stopped on every path, including a null json, an exception or an
        // error result, so neither spinner is left running.
        scrollView.stopLoadMore();
        scrollView.stopRefresh();
    }

    private void showPigPopWindow(){
        // The window, its list and its listeners are created only once. Later calls just show it
        // again, and the adapter keeps the last selection.
        if(pigPopWindow == null){
            pigPopWindow = new PopupWindow(this);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_myfollow_pig_popwindow, null);
            LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll);
            ListView listView = (ListView)view.findViewById(R.id.listView);
            // The options come from the pig_options string array, and a row's position indexes
            // both this list and the adapter.
            final List<String> data = Arrays.asList(getResources().getStringArray(R.array.pig_options));
            final SingleChoiseAdapter2 adapter = new SingleChoiseAdapter2(this, data);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try{
                        UMengHelper.event(MyFollowActivity.this, "mine_follower_pig_option_item_event_click_"+position);
                        tv_pig.setText(data.get(position));
                        adapter.setSelection(position);
                        // Stored one-based, so the first row (position 0) sends maxType 1.
                        parameters.setMaxType(position + 1);
                        pigPopWindow.dismiss();
                        // Picking an option drops any uid chosen in the search screen before
                        // reloading.
                        parameters.setUids(-1);
                        onRefresh();
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            // Tapping the full-screen background closes the popup without changing any filter.
            ll.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    pigPopWindow.dismiss();
                    
                }
            });
            
            // tv_pig is marked selected while the popup is open, and this clears it however the
            // popup is closed.
            pigPopWindow.setOnDismissListener(new OnDismissListener() {
                
                @Override
                public void onDismiss() {
                    tv_pig.setSelected(false);
                    
                }
            });

            // Marks the first option as selected before any choice is made.
            adapter.setSelection(0);
            pigPopWindow.setWidth(LayoutParams.MATCH_PARENT);
            pigPopWindow.setHeight(LayoutParams.MATCH_PARENT);
            pigPopWindow.setBackgroundDrawable(new BitmapDrawable());
            pigPopWindow.setContentView(view);
            pigPopWindow.setOutsideTouchable(false);
            // Only the pig popup is set focusable, so it takes key input while shown.
            // onBackPressed closes only the selection popup.
            pigPopWindow.setFocusable(true);
        }
        // Shown below the divider, and tv_pig is marked selected until dismissal.
        pigPopWindow.showAsDropDown(view_divider_1);
        tv_pig.setSelected(true);

    }
    
    private void showSelectionPopWindow(){
        // Built once. Its checkboxes are stored in fields so the block after this one can sync
        // them with parameters on every open.
        if(selectionPopWindow == null){
            selectionPopWindow = new PopupWindow(this);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_myfollow_selection_popwindow, null);
            LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll);
            rb_muzhu_1 = (CheckBox)view.findViewById(R.id.rb_muzhu_1);
            rb_muzhu_2 = (CheckBox)view.findViewById(R.id.rb_muzhu_2);
            rb_muzhu_3 = (CheckBox)view.findViewById(R.id.rb_muzhu_3);
            rb_feizhu_1 = (CheckBox)view.findViewById(R.id.rb_feizhu_1);
            rb_feizhu_2 = (CheckBox)view.findViewById(R.id.rb_feizhu_2);
            rb_feizhu_3 = (CheckBox)view.findViewById(R.id.rb_feizhu_3);
            rb_zhouhuo_1 = (CheckBox)view.findViewById(R.id.rb_zhouhuo_1);
            rb_zhouhuo_2 = (CheckBox)view.findViewById(R.id.rb_zhouhuo_2);
            rb_zhouhuo_3 = (CheckBox)view.findViewById(R.id.rb_zhouhuo_3);
            // Closes the popup when the background is tapped. Filter changes already written to
            // parameters are kept but not loaded until the next refresh.
            ll.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    selectionPopWindow.dismiss();
                    
                }
            });
            
            LinearLayout ll_options = (LinearLayout)view.findViewById(R.id.ll_options);
            // consume touches so taps inside the options area do not reach the dismissing background
            ll_options.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            rb_muzhu_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        rb_muzhu_2.setChecked(false);
                        rb_muzhu_3.setChecked(false);
                        UMengHelper.event(MyFollowActivity.this, "mine_follower_selection_option_muzhu_event_click_0");
                        parameters.setPigSowStockType(1);
                    }else{
                        // Unchecking the active box, by tapping it or by a sibling's uncheck,
                        // clears this filter to -1.
                        parameters.setPigSowStockType(-1);
                    }
                    
                }
            });
            rb_muzhu_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        rb_muzhu_1.setChecked(false);
                        rb_muzhu_3.setChecked(false);
                        UMengHelper.event(MyFollowActivity.this, "mine_follower_selection_option_muzhu_event_click_1");
                        parameters.setPigSowStockType(2);
                    }else{
                        parameters.setPigSowStockType(-1);
                    }
                    
                }
            });
            rb_muzhu_3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        rb_muzhu_1.setChecked(false);
                        rb_muzhu_2.setChecked(false);
                        UMengHelper.event(MyFollowActivity.this, "mine_follower_selection_option_muzhu_event_click_2");
                        parameters.setPigSowStockType(3);
                    }else{
                        parameters.setPigSowStockType(-1);
                    }
                    
                }
            });
            // Same exclusive three-box scheme as the first row, writing pigFatStockType 1 to 3 or
            // -1.
            rb_feizhu_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        rb_feizhu_2.setChecked(false);
                        rb_feizhu_3.setChecked(false);
                        UMengHelper.event(MyFollowActivity.this, "mine_follower_selection_option_feizhu_event_click_0");
                        parameters.setPigFatStockType(1);
                    }else{
                        parameters.setPigFatStockType(-1);
                    }
                    
                }
            });
            rb_feizhu_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked){
                        rb_feizhu_1.setChecked(false);
                        rb_feizhu_3.setChecked(false);
                        UMengHelper.event(MyFollowActivity.this, "mine_follower_selection_option_feizhu_event_click_1");
                        parameters.setPigFatStockType(2);
                    }else{
                        parameters.setPigFatStockType(-1);
                    }
                }
            });
            rb_feizhu_3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        rb_feizhu_1.setChecked(false);
                        rb_feizhu_2.setChecked(false);
                        UMengHelper.event(MyFollowActivity.this, "mine_follower_selection_option_feizhu_event_click_2");
                        parameters.setPigFatStockType(3);
                    }else{
                        parameters.setPigFatStockType(-1);
                    }
                }
            });
            // Same scheme again for weekActiveNumsType.
            rb_zhouhuo_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        rb_zhouhuo_2.setChecked(false);
                        rb_zhouhuo_3.setChecked(false);
                        UMengHelper.event(MyFollowActivity.this, "mine_follower_selection_option_week_start_event_click_0");
                        parameters.setWeekActiveNumsType(1);
                    }else{
                        parameters.setWeekActiveNumsType(-1);
                    }
                }
            });
            rb_zhouhuo_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        rb_zhouhuo_1.setChecked(false);
                        rb_zhouhuo_3.setChecked(false);
                        UMengHelper.event(MyFollowActivity.this, "mine_follower_selection_option_week_start_event_click_1");
                        parameters.setWeekActiveNumsType(2);
                    }else{
                        parameters.setWeekActiveNumsType(-1);
                    }
                }
            });
            rb_zhouhuo_3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        rb_zhouhuo_1.setChecked(false);
                        rb_zhouhuo_2.setChecked(false);
                        UMengHelper.event(MyFollowActivity.this, "mine_follower_selection_option_week_start_event_click_2");
                        parameters.setWeekActiveNumsType(3);
                    }else{
                        parameters.setWeekActiveNumsType(-1);
                    }
                }
            });

            TextView tv_reset = (TextView)view.findViewById(R.id.tv_reset);
            TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
            tv_reset.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Unchecking a checked box runs its listener, which writes -1. Boxes that are
                    // already unchecked fire nothing.
                    rb_muzhu_1.setChecked(false);
                    rb_muzhu_2.setChecked(false);
                    rb_muzhu_3.setChecked(false);
                    rb_feizhu_1.setChecked(false);
                    rb_feizhu_2.setChecked(false);
                    rb_feizhu_3.setChecked(false);
                    rb_zhouhuo_1.setChecked(false);
                    rb_zhouhuo_2.setChecked(false);
                    rb_zhouhuo_3.setChecked(false);
                    // Writes -1 directly as well, so the filters are cleared even when no box was
                    // checked to fire a listener.
                    parameters.setPigSowStockType(-1);
                    parameters.setPigFatStockType(-1);
                    parameters.setWeekActiveNumsType(-1);
                }
            });
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Confirm clears any search uid and reloads from page 0 with the filters
                    // already written to parameters.
                    selectionPopWindow.dismiss();
                    parameters.setUids(-1);
                    onRefresh();
                }
            });
            selectionPopWindow.setOnDismissListener(new OnDismissListener() {
                
                @Override
                public void onDismiss() {
                    tv_selection.setSelected(false);
                    
                }
            });
            
            selectionPopWindow.setWidth(LayoutParams.MATCH_PARENT);
            selectionPopWindow.setHeight(LayoutParams.MATCH_PARENT);
            selectionPopWindow.setBackgroundDrawable(new BitmapDrawable());
            selectionPopWindow.setContentView(view);
            // This window is not set focusable, which is why onBackPressed closes it by hand.
            selectionPopWindow.setOutsideTouchable(false);
        }
        // Brings the boxes in line with parameters each time the popup opens, for example after a
        // search result has reset the types to -1.
        if(parameters != null){
            if(parameters.getPigSowStockType() != -1){
                if(parameters.getPigSowStockType() == 1){
                    // setChecked(true) runs the box's listener, which unchecks its two siblings,
                    // logs its event and writes the same type back.
                    rb_muzhu_1.setChecked(true);
                }else if(parameters.getPigSowStockType() == 2){
                    rb_muzhu_2.setChecked(true);
                }else if(parameters.getPigSowStockType() == 3){
                    rb_muzhu_3.setChecked(true);
                }
            }else{
                // For -1 all three boxes in the row are cleared. A value other than -1, 1, 2 or 3
                // leaves the row as it was.
                rb_muzhu_1.setChecked(false);
                rb_muzhu_2.setChecked(false);
                rb_muzhu_3.setChecked(false);
            }
            
            if(parameters.getPigFatStockType() != -1){
                if(parameters.getPigFatStockType() == 1){
                    rb_feizhu_1.setChecked(true);
                }else if(parameters.getPigFatStockType() == 2){
                    rb_feizhu_2.setChecked(true);
                }else if(parameters.getPigFatStockType() == 3){
                    rb_feizhu_3.setChecked(true);
                }
            }else{
                rb_feizhu_1.setChecked(false);
                rb_feizhu_2.setChecked(false);
                rb_feizhu_3.setChecked(false);
            }
            
            if(parameters.getWeekActiveNumsType() !=-1){
                if(parameters.getWeekActiveNumsType() == 1){
                    rb_zhouhuo_1.setChecked(true);
                }else if(parameters.getWeekActiveNumsType() == 2){
                    rb_zhouhuo_2.setChecked(true);
                }else if(parameters.getWeekActiveNumsType() == 3){
                    rb_zhouhuo_3.setChecked(true);
                }
            }else{
                rb_zhouhuo_1.setChecked(false);
                rb_zhouhuo_2.setChecked(false);
                rb_zhouhuo_3.setChecked(false);
            }
            
          
        }

        // Shown below the divider, with tv_selection marked selected until the dismiss listener
        // clears it.
        selectionPopWindow.showAsDropDown(view_divider_1);
        tv_selection.setSelected(true);
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Analytics session tracking is paired with onPause below.
        UMengHelper.onResume(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        UMengHelper.onPause(this);
    }

    private String getTime(){
        // Gives the label for the last refresh time: month and day without leading zeros, then
        // 24-hour hour and minute, in the China locale.
        return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date());
    }
    
    @Override
    public void onBackPressed(){
        // Closes the selection popup before the activity finishes.
        if(selectionPopWindow != null && selectionPopWindow.isShowing()){
            selectionPopWindow.dismiss();
        }
        // Always sets RESULT_CANCELED, so a caller that started this screen for a result gets no
        // data back.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

}
