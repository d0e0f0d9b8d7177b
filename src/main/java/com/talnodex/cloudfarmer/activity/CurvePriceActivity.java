/*
 * Shows price trend curves for one of six series on a two-line graph. In month mode it compares
 * the area with the nation; in year mode it compares this year with last year. Creation sends two
 * area requests, one for month data and one for year data. Each response reaches the @Response
 * method with the matching tag, stores its JSON lists in fields and redraws through getInfo. The
 * series index and the month/year flag are shared state that the radio listeners set, and every
 * change redraws. Picking another city writes the new province and city into the activity's own
 * intent and refetches; going back then returns that intent to the caller.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Config;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.PriceInfor;
import com.talnodex.cloudfarmer.bean.PriceInforDao;
import com.talnodex.cloudfarmer.custom.LineGraphView;
import com.talnodex.cloudfarmer.custom.request.GetPriceListAreaVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.UMengHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurvePriceActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
		View.OnClickListener,GestureDetector.OnGestureListener {

	private LinearLayout llback, noContents;
	private LineGraphView curve;
	private RadioGroup rgMonthYear;
	/**
	 * Defaults to month mode. getDataHolder also passes this flag on, so month labels and values
	 * are reversed and year ones are kept in the order they were sent.
	 */
	private boolean isInMonth=true; //选择的月份或者年份
	private RadioButton btn1, btn2, btn3, btn4, btn5, btn6;// 显示第几种曲线
	private TextView address_tv, fail_tv, green_tuli, red_tuli, uinit_tv, no_retrys;// 地区名，失败提示，绿色图例，红色图例，单位，重试
	private boolean changeCity;
	private GestureDetector gestureDetector;
	private LinearLayout curve_ll;
	private JSONArray js_list_local,js_list_globle,js_list_lastYear,js_list_thisYear;//几个返回的不同的list数据集
	/**
	 * Series index 0 to 5, matching rbtn1 to rbtn6 in order. It is passed straight to
	 * JSONArray.get, so if a list is shorter than the index, getInfo logs the exception and draws
	 * nothing.
	 */
	private int nowShow;//当前显示的曲线在列表中的下标
	/**
	 * A field initializer, so it is evaluated once, when the instance is built and before onCreate
	 * runs, and getPriceList always sends this value.
	 */
	private long userid = Config.getInstance(getApplication()).getUserID();
	private String jsons;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curev_price);
		initView();
		setOnClickEvent();

		// Takes the user's newest stored price record (latest CreateAt, then highest Price on a
		// tie) to preselect a series. Pig types 1 to 3 map to indexes 0 to 2; any other type, or
		// no record, leaves nowShow at 0 and checks no button here.
		PriceInfor unique = CFApplication.daoSession.getPriceInforDao()
				.queryBuilder()
				.where(PriceInforDao.Properties.Uid
						.eq(CFApplication.config.getUserID()))
				.orderDesc(PriceInforDao.Properties.CreateAt,PriceInforDao.Properties.Price)
				.limit(1).unique();
		//根据第一次选择的显示曲线
		if(unique!=null) {
			if (unique.getPigType().intValue() == 1) {
				nowShow = 0;
				// Checking the button runs the CompoundButton listener, which unchecks the other
				// five and calls getInfo. getInfo draws nothing until the lists it needs are
				// non-null.
				btn1.setChecked(true);
			} else if (unique.getPigType().intValue() == 2) {
				nowShow = 1;
				btn2.setChecked(true);
			} else if (unique.getPigType().intValue() == 3) {
				nowShow = 2;
				btn3.setChecked(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengHelper.pageOnResume(this,"CurvePriceActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengHelper.pageOnPause(this,"CurvePriceActivity");
	}

	/** 初始化控件 */
	private void initView() {
		TextView tvTitle=(TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("价格趋势");
		llback = (LinearLayout) findViewById(R.id.llBack);
		curve = (LineGraphView) findViewById(R.id.curve_line);
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup);
		rgMonthYear = (RadioGroup) findViewById(R.id.rdgp_monthYear);

		address_tv = (TextView) findViewById(R.id.address_tv);
		uinit_tv = (TextView) findViewById(R.id.uinit_tv);
		findViewById(R.id.btn_change_city).setOnClickListener(this);
		noContents = (LinearLayout) findViewById(R.id.noContents);
		fail_tv = (TextView) findViewById(R.id.fail_tv);
		green_tuli = (TextView) findViewById(R.id.local_tuli_tv);//绿色图例
		red_tuli = (TextView) findViewById(R.id.globle_tuli_tv);//红色图例
		green_line = findViewById(R.id.green_line);
		no_retrys = (TextView) findViewById(R.id.no_retrys);
		curve_ll = (LinearLayout) findViewById(R.id.curve_ll);
		btn1 = (RadioButton) findViewById(R.id.rbtn1);
		btn2 = (RadioButton) findViewById(R.id.rbtn2);
		btn3 = (RadioButton) findViewById(R.id.rbtn3);
		btn4 = (RadioButton) findViewById(R.id.rbtn4);
		btn5 = (RadioButton) findViewById(R.id.rbtn5);
		btn6 = (RadioButton) findViewById(R.id.rbtn6);
		btn1.setOnCheckedChangeListener(this);
		btn2.setOnCheckedChangeListener(this);
		btn3.setOnCheckedChangeListener(this);
		btn4.setOnCheckedChangeListener(this);
		btn5.setOnCheckedChangeListener(this);
		btn6.setOnCheckedChangeListener(this);
		gestureDetector=new GestureDetector(this, this);
		rg.setOnCheckedChangeListener(this);
		rgMonthYear.setOnCheckedChangeListener(this);
		// Both requests are sent from here, so every view the response handlers touch must already
		// be assigned before this call.
		initData();
	}

	private void setOnClickEvent() {
		llback.setOnClickListener(new View.OnClickListener() {// 返回键
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		no_retrys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//加载网络数据。
				// Refetches both the month and the year lists, using whatever province and city
				// the intent holds now.
				initData();
			}
		});

	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	public void initData() {
			getPriceList(userid);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Serves both the month/year group and the six series buttons; the buttons arrive here
		// with a null group. Every id, listed or not, ends in a redraw with the current flag and
		// index.
		switch (checkedId) {
			case R.id.rdbtn_month:
				isInMonth=true;
				UMengHelper.event(this,"info_qushi_month_event_click");
				break;
			case R.id.rdbtn_year:
				UMengHelper.event(this,"info_qushi_year_event_click");
				isInMonth=false;
				break;
			case R.id.rbtn1:
				nowShow=0;
				UMengHelper.event(this,"info_qushi_waisanyuan_event_click");
				break;
			case R.id.rbtn2:
				nowShow=1;
				UMengHelper.event(this,"info_qushi_neisanyuan_event_click");
				break;
			case R.id.rbtn3:
				nowShow=2;
				UMengHelper.event(this,"info_qushi_tuzazhu_event_click");
				break;
			case R.id.rbtn5:
				nowShow=4;
				UMengHelper.event(this,"info_qushi_dubo_event_click");
				break;
			case R.id.rbtn6:
				nowShow=5;
				UMengHelper.event(this,"info_qushi_zhuliangbi_event_click");
				break;
			case R.id.rbtn4:
				nowShow=3;
				UMengHelper.event(this,"info_qushi_yumi_event_click");
				break;
		}
		getInfo();
	}

	/**
	 * 通过网络获取价格列表数据
	 *
	 * @param uid
	 */
	private void getPriceList(long uid) {
		// Province and city come from the launching intent, or from onActivityResult after a city
		// change. Without a province, both requests send empty strings for province and city.
		String province = getIntent().getStringExtra("province");
		String city = getIntent().getStringExtra("city");
		if (province != null) {
			GetPriceListAreaVO listAreaVO = new GetPriceListAreaVO(uid,
					province, city, Constants.URL_SERVER
					+ Constants.URL_PRICE_MONTH_LIST_AREA);
			// Each tag passed here must equal the @Response value on its handler below, or the
			// reply never reaches that handler.
			listAreaVO.request(this.getApplication(), "getPriceAreaList", this);
			GetPriceListAreaVO listAreaYearVO = new GetPriceListAreaVO(uid,
					province, city, Constants.URL_SERVER
					+ Constants.URL_PRICE_YEAR_LIST_AREA);
			listAreaYearVO.request(this.getApplication(), "getPriceYearAreaList", this);
		} else {
			GetPriceListAreaVO listAreaVO = new GetPriceListAreaVO(uid, "",
					"", Constants.URL_SERVER
					+ Constants.URL_PRICE_MONTH_LIST_AREA);
			listAreaVO.request(this.getApplication(), "getPriceAreaList", this);
			GetPriceListAreaVO listAreaYearVO = new GetPriceListAreaVO(uid, "",
					"",Constants.URL_SERVER + Constants.URL_PRICE_YEAR_LIST_AREA);
			listAreaYearVO.request(this.getApplication(), "getPriceYearAreaList", this);
		}
	}
	@Response("getPriceAreaList")
	public void getPriceAreaList(JSONObject json) {
		// A null reply hides the graph and shows the empty layout. showData runs before toData, so
		// a parse failure inside toData can still switch back to the empty layout.
		if (json != null) {
			// 显示信息.
			showData();
			toData(json);
			// Both the month and the year responses redraw once their lists are stored.
			getInfo();
		} else {
			displayData();
		}
	}
	@Response("getPriceYearAreaList")
	public void getPriceYearAreaList(JSONObject json) {
		// Only the year lists are replaced; the month lists stay as the last month reply left
		// them.
		if (json != null) {
			toDataYear(json);
			getInfo();
		} else {
			displayData();
		}
	}
	/** 通过有数据无数据调出不同的布局 */
	private void displayData() {
		curve_ll.setVisibility(View.GONE);
		noContents.setVisibility(View.VISIBLE);
	}

	private void showData() {
		curve_ll.setVisibility(View.VISIBLE);
		noContents.setVisibility(View.GONE);
	}

	/** 解析按月的价格数据 */
	private void toData(JSONObject json) {
		try {
			// The area name from the local block becomes the red legend in month mode. getInfo
			// also compares it with the national label to decide whether the green legend shows.
			JSONObject js_data = json.getJSONObject("local");
			JSONObject js_data2 = json.getJSONObject("globle");
			String area = js_data.getString("area");//地区
			address_tv.setText(area);
			js_list_local = js_data.getJSONArray("list");
			js_list_globle=js_data2.getJSONArray("list");
		} catch (JSONException e) {
			// A missing key keeps the lists from before, switches to the empty layout with a
			// no-data text and hides the retry button.
			displayData();
			fail_tv.setText("无数据");
			no_retrys.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}
	private void toDataYear(JSONObject json) {
		try {
			JSONObject js_data = json.getJSONObject("thisYear");
			JSONObject js_data2 = json.getJSONObject("lastYear");
			js_list_thisYear = js_data.getJSONArray("list");
			js_list_lastYear=js_data2.getJSONArray("list");
		} catch (JSONException e) {
			// Parse errors are only logged. The year lists keep their earlier values, which are
			// null before any good reply, and that makes getInfo skip drawing in year mode.
			e.printStackTrace();
		}
	}
	private View green_line;

	public void getInfo() {
		// Month mode draws national data (green) against the area (red). Year mode draws this year
		// (green) against last year (red).
		JSONArray js_list_green=js_list_globle;//绿色
		JSONArray js_list_red=js_list_local;//红色
		if (!isInMonth) {
			green_tuli.setVisibility(View.VISIBLE);
			green_line.setVisibility(View.VISIBLE);
			js_list_green=js_list_thisYear;
			js_list_red=js_list_lastYear;
			red_tuli.setText("去年");
			green_tuli.setText("今年");
		} else {
			String s = address_tv.getText().toString();
			if("全国".equals(s)){
				// INVISIBLE rather than GONE keeps the legend's space in the layout when the area
				// shown is the nation itself.
				green_tuli .setVisibility(View.INVISIBLE);
				green_line .setVisibility(View.INVISIBLE);
			} else {
				green_tuli .setVisibility(View.VISIBLE);
				green_line .setVisibility(View.VISIBLE);
			}
			red_tuli.setText(s);// 地名
			green_tuli.setText("全国");
		}
		// Only the green list is null-checked. The x labels come from the green series, and only
		// the red series' values are drawn as the second line; its own dates are ignored.
		if (js_list_green != null) {
			try {
				// Each getDataHolder call also sets the unit label, so the red item, read second,
				// decides the unit shown.
				DataHolder dataHolder = getDataHolder(nowShow, js_list_green);
				DataHolder dataHolderGloble = getDataHolder(nowShow, js_list_red);
				curve.setData(dataHolder.lables, dataHolder.values,false);
				curve.setSecondData(dataHolderGloble.values);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@NonNull
	private DataHolder getDataHolder(int position, JSONArray js_list) throws JSONException {
		DataHolder dataHolder=new DataHolder();
		JSONObject jb = (JSONObject) js_list.get(position);
		String name = jb.getString("name");
		String unit = jb.getString("unit");
		// A series with this name hides the unit label. Any other series shows its unit in
		// parentheses; for example, unit kg gives "( kg )".
		if ("猪粮比".equals(name)) {
			uinit_tv.setVisibility(View.GONE);
		}else{
			uinit_tv.setVisibility(View.VISIBLE);
			uinit_tv.setText("( " + unit + " )");
		}
		JSONArray js_aary = jb.getJSONArray("values");
		float[] value = new float[js_aary.length()];
		getValue(js_aary, value,isInMonth);
		JSONArray js_dates=jb.getJSONArray("dates");
		String[] dates=new String[js_dates.length()];
		getLable(js_dates, dates,isInMonth);
		dataHolder.lables=dates;
		dataHolder.values=value;
		return dataHolder;
	}

	private static class DataHolder {
		private String[] lables;
		private float[] values;
	}

	/**
	 * With desc true the labels are written in reverse, so dates [a, b, c] become [c, b, a]; with
	 * desc false they are copied in order. The caller sizes dates to js_dates.length().
	 */
	private void getLable(JSONArray js_dates, String[] dates,boolean desc) throws JSONException {
		if(desc){
			for (int i = 0, j = js_dates.length()-1; j >=0 ; j--,i++) {
				dates[i] = js_dates.getString(j);
			}
		}else{
			for (int i = 0; i <js_dates.length() ; i++) {
				dates[i] = js_dates.getString(i);
			}
		}

	}

	/**
	 * Uses the same order rule as getLable. optDouble turns a missing or non-numeric entry into 0,
	 * so [3.5, "x"] in month mode gives [0.0, 3.5].
	 */
	private void getValue(JSONArray js_aary, float[] value,boolean desc) {

		if(desc){
			for (int i = 0, f=js_aary.length()-1 ; f>= 0; i++,f--) {
				// 按月显示时倒序取值
				value[i] = (float) js_aary.optDouble(f, 0);
			}
		}else{
			for (int i = 0 ; i<js_aary.length(); i++) {
				value[i]=(float) js_aary.optDouble(i,0);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the six series buttons mutually exclusive by hand. Each setChecked(false)
		// re-enters this listener with isChecked false, which does nothing, so there is no loop.
		if (isChecked) {
			if (buttonView != btn1) {
				btn1.setChecked(false);
			}
			if (buttonView != btn2) {
				btn2.setChecked(false);
			}
			if (buttonView != btn3) {
				btn3.setChecked(false);
			}
			if (buttonView != btn4) {
				btn4.setChecked(false);
			}
			if (buttonView != btn5) {
				btn5.setChecked(false);
			}
			if (buttonView != btn6) {
				btn6.setChecked(false);
			}
			// The null group is never read by the other onCheckedChanged, so button picks share
			// one path that sets the index and redraws.
			onCheckedChanged(null,buttonView.getId());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_change_city:
				// Request code 1 ties this launch to the check in onActivityResult.
				Intent intent=new Intent(this,MarketChangeCityPinyinActivity.class);
				startActivityForResult(intent,1);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of 0 is RESULT_CANCELED, so only a pick that was not cancelled is applied.
		if (requestCode==1&&resultCode!=0){
			String province=data.getStringExtra("province");
			String city=data.getStringExtra("city");
			// Writing the pick into this activity's own intent makes getPriceList use it, and lets
			// onBackPressed hand it back to the caller.
			getIntent().putExtra("province",province);
			getIntent().putExtra("city",city);
			changeCity=true;
			initData();
		}
	}

	@Override
	public void onBackPressed() {
		if (changeCity){
			// The caller gets RESULT_OK, with the intent carrying the new province and city, only
			// after a city change.
			setResult(RESULT_OK,getIntent());
		}
		super.onBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every gesture callback below returns false or does nothing, so touches reaching the
		// activity are reported as not consumed.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
