/*
 * Shows the user's lottery numbers and past draw winners in one ListView, switched by a radio
 * group. Each tab asks the server once, then keeps its adapter for later switches. When a request
 * fails, the last successful JSON saved in SharedPrefUtils is parsed instead, and the list shows
 * the no-data view only if that cache is also absent. A FrameLayout added once as the list header
 * holds either tab's title view, so the title can be swapped without touching the list's headers.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnodex.cloudfarmer.Config;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.adapter.BingoLotteryAdapter;
import com.talnodex.cloudfarmer.adapter.BingoLotteryAdapter.BingoData;
import com.talnodex.cloudfarmer.adapter.LotteryMyNumberAdapter;
import com.talnodex.cloudfarmer.custom.model.BingoLotteryVO;
import com.talnodex.cloudfarmer.custom.model.MyLotteryInfoVO;
import com.talnodex.cloudfarmer.custom.model.MyLotteryVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryMyNumberActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener ,View.OnClickListener{
	
    private RadioGroup rgroup;
	private ListView list;
	private MyLotteryVO lottery;
    private long userid;
	private View footer;
	private LotteryMyNumberAdapter lotteryMyNumberAdapter;
	private BingoLotteryAdapter bingoLotteryAdapter;
	private View myLotteryTitle;
	private FrameLayout titleHolder;
	private TextView bigoLotteryTitle;
	private View noContent;
	private TextView noData;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_mynumber);
		
        userid = Config.getInstance(getApplication()).getUserID();

        list = (ListView) findViewById(R.id.list);
        rgroup = (RadioGroup) findViewById(R.id.radioGroup);
        rgroup.setOnCheckedChangeListener(this);
        
        // Inflated with the list as parent but not attached, so its layout params fit a list item
        // when placed in titleHolder.
        myLotteryTitle = LayoutInflater.from(this).inflate(R.layout.layout_lottery_list_title, list , false);
        bigoLotteryTitle = new TextView(this);
        bigoLotteryTitle.setGravity(Gravity.RIGHT);
        bigoLotteryTitle.setTextSize(14);
        bigoLotteryTitle.setTextColor(getResources().getColor(R.color.less_original));
        float px = getResources().getDisplayMetrics().density;
        bigoLotteryTitle.setBackgroundResource(R.drawable.list_top_bk);
        // Converts dp to pixels: 30 dp top and 40 dp right padding. On a density-3.0 screen that
        // is 90 and 120 px.
        bigoLotteryTitle.setPadding(0, (int) (30*px), (int)(40*px),0);
        
        footer = new View(this);
        footer.setBackgroundResource(R.drawable.list_bottom_bg);
        footer.setMinimumHeight((int) (30*getResources().getDisplayMetrics().density));
        
        noContent = findViewById(R.id.noContent);
        noData = (TextView) findViewById(R.id.noDataText);
        
        list.addFooterView(footer);
        titleHolder = new FrameLayout(this);
        titleHolder.addView(myLotteryTitle);
        list.addHeaderView(titleHolder);
        
        findViewById(R.id.llBack).setOnClickListener(this);
        ((TextView)findViewById(R.id.tvTitle)).setText("我的号码");
        lottery = new MyLotteryVO();
        lottery.setUserId(userid);
        lottery.request(getApplication(), "lotteryMyNum", this);
		
		createProgress("获取我的抽奖号", "请稍等");
	}
	
	@Response("lotteryMyNum")
	public void resMyNum(JSONObject json){
		dissmissProgress();
		if(json == null){
			try {
				// Falls back to the last saved response. With none saved, the empty view is shown.
				String string = SharedPrefUtils.getString("mylottery", null);
				if(string == null){
					showNoData();
					return;
				}
				json = new JSONObject(string);
			} catch (JSONException e) {
				showNoData();
				e.printStackTrace();
				return;
			}
		} 
		// Current-period numbers are added first, then past numbers. Each block has its own try,
		// so a missing key in one keeps the other's rows.
		ArrayList<MyLotteryInfoVO> lotterys = new ArrayList<MyLotteryInfoVO>();
		//解析出 本期所有的数据
		try {
			JSONObject current_lottery = json.getJSONObject("current_lottery");
			long date = current_lottery.getLong("run_lottery_date");
			Date currentDate = new Date(date);
			JSONArray currLoteries = current_lottery.getJSONArray("lotteries");
			int curLength = currLoteries.length();
			for (int i = 0; i < curLength; i++) {
				JSONObject lo = (JSONObject) currLoteries.get(i);
				String lottery_no = lo.getString("lottery_no");
				//本期抽奖号 尚无奖品
				MyLotteryInfoVO myLotteryInfoVO = new MyLotteryInfoVO(currentDate, lottery_no, 0,null);
				lotterys.add(myLotteryInfoVO);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			JSONArray array = json.getJSONArray("lottery_no_info");
			int length = array.length();
			JSONObject j ;
			for (int i = 0; i < length; i++) {
				j = (JSONObject) array.get(i);
				long run_lottery_date = j.getLong("run_lottery_date");
				Date date = new Date(run_lottery_date);
				String lotteryNum = j.getString("lottery_no");
				String prizeName = j.getString("prize_title");
				
				// Past entries carry their prize title; current ones were added with null, since
				// no draw has happened yet.
				MyLotteryInfoVO myLotteryInfoVO = new MyLotteryInfoVO(date, lotteryNum,0,prizeName);
				lotterys.add(myLotteryInfoVO);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(lotterys.isEmpty()){
			showNoData();
		}else{
			showData();
			lotteryMyNumberAdapter = new LotteryMyNumberAdapter(lotterys);
			list.setAdapter(lotteryMyNumberAdapter);
			// Only a response that produced rows is saved as the fallback, so an empty one never
			// replaces an earlier cache.
			SharedPrefUtils.putString("mylottery", json.toString());
		} 
	}

	private void showNoData() {
		noContent.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
		noData.setText("没有抽奖记录");
	}

	private void showNoBingo() {
		noContent.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
		noData.setText("无开奖记录");
	}
	
	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_my_lottery:
			titleHolder.removeAllViews();
			titleHolder.addView(myLotteryTitle);
			if(lotteryMyNumberAdapter == null){
				// Clears the other tab's rows while this tab's request is pending.
				list.setAdapter(null);
				lottery.request(getApplication(), "lotteryMyNum", this);
				
				createProgress("获取我的抽奖号", "请稍等");
			}else{
				showData();
				list.setAdapter(lotteryMyNumberAdapter);
			}
			break;
		case R.id.rbtn_bigo_lottery:
			titleHolder.removeAllViews();
			titleHolder.addView(bigoLotteryTitle);
			if(bingoLotteryAdapter == null){
				list.setAdapter(null);
				BingoLotteryVO bingo = new BingoLotteryVO();
				bingo.request(getApplication(), "bingo", this);
				
				createProgress("获取抽奖信息", "请稍等");
			}else{
				showData();
				list.setAdapter(bingoLotteryAdapter);
			}
			break;
		default:
			break;
		}
	}
	
	@Response("bingo")
	public void resBingo(JSONObject json){
		dissmissProgress();
		if(json == null){
			try {
				String string = SharedPrefUtils.getString("bingolottery", null);
				if(string == null){
					showNoBingo();
					return;
				}
				json = new JSONObject(string);
			} catch (JSONException e) {
				showNoBingo();
				e.printStackTrace();
				return;
			}
		}
		try {
			// Flattens prizes into rows. Each prize with winners gives a title row with its winner
			// count, one row per winner and a picture row last. For example, one prize with 2
			// winners plus one with none gives 4 rows.
			JSONArray array = json.getJSONArray("winning_prize_info");
			ArrayList<BingoData> bingos = new ArrayList<BingoLotteryAdapter.BingoData>();
			int length = array.length();
			String peroid = "";
			for (int i = 0; i < length; i++) {
				JSONObject prizeInfo = (JSONObject) array.get(i);
				String url = prizeInfo.getString("prize_picture");
				String prizeName = prizeInfo.getString("prize_title");
				JSONArray jsonArray = prizeInfo.getJSONArray("prize_user");
				int length2 = jsonArray.length();
				// Prizes with no winners add no rows at all.
				if(length2 == 0){
					//跳过 没有人中奖
					continue;
				}else{
					BingoData bingoData = new BingoData(prizeName, length2);
					bingos.add(bingoData);
					for (int j = 0; j < length2; j++) {
						JSONObject user = (JSONObject) jsonArray.get(j);
						//获取该本期开奖的 记录
						peroid = user.getString("lottery_period");
						// peroid is overwritten by each winner, so the header shows the last
						// winner's period. With no winners it stays empty.
						String uname = user.getString("name");
						String address = user.getString("address");
						// org.json's getString returns the text "null" for a JSON null, so it is
						// blanked here.
						if("null".equals(address)){
							address = "";
						}
						String phone = user.getString("telephone");
						user.getString("lottery_no");
						
						BingoData bingoDataInfo = new BingoData(uname, phone, address);
						bingos.add(bingoDataInfo);
					}
					BingoData bingoDataUrl = new BingoData(url);
					bingos.add(bingoDataUrl);
				}
			}
			//设置开奖结果的listview Header
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			// Only the period text gets the red style; the appended label is left unstyled.
			ssb.append(peroid);
			TextAppearanceSpan span = new TextAppearanceSpan(this, R.style.redNormalText);
			ssb.setSpan(span,0,ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.append("开奖结果");
			bigoLotteryTitle.setText(ssb);
			
			if(bingos.isEmpty()){
				showNoBingo();
			}else{
				showData();
				bingoLotteryAdapter = new BingoLotteryAdapter(bingos);
				list.setAdapter(bingoLotteryAdapter);
				// As with the number list, only a response with rows becomes the cached fallback.
				SharedPrefUtils.putString("bingolottery", json.toString());
			} 
		} catch (JSONException e) {
			showNoBingo();
			e.printStackTrace();
		}
	}

	private void showData() {
		list.setVisibility(View.VISIBLE);
		noContent.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;

		default:
			break;
		}
	}
	
}
