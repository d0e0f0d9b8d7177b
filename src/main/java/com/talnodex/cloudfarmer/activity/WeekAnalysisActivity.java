/*
 * Shows this week's eleven counts from SelfService.getSelfWeekStatus, in three groups, with
 * today's date in the header. Tapping the sow, piglet or fat-pig group opens that group's screen.
 * The counts load in onResume, not onCreate, so they are read again each time the user comes back
 * from one of those screens.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.data.SelfService;
import com.talnodex.cloudfarmer.data.WeekStatusSelf;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeekAnalysisActivity extends Activity implements View.OnClickListener {
	/**
	 * Month and day only, shown in the header as today's date.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("M月d日");
	private DecimalFormat df=new DecimalFormat("0.0");
	private RelativeLayout sow_ll,littlePig_ll,fatPig_ll;
	private TextView week1_tv, week2_tv, week3_tv, week4_tv, week5_tv,week6_tv,week7_tv,week8_tv, week9_tv,week10_tv,week11_tv;
	private Intent it;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week_analysis);
		initView();
	}
	/**
	 * week1 to week4 get the sow getters, week5 to week8 the piglet getters, and week9 to week11
	 * the fat-pig getters. Each value is joined to "" to turn it into text.
	 */
	private void initData(){
		WeekStatusSelf wss=SelfService.getSelfWeekStatus();
		week1_tv.setText(wss.getSowAdd()+"");
		week2_tv.setText(wss.getSowDeath()+"");
		week3_tv.setText(wss.getSowPeizhong()+"");
		week4_tv.setText(wss.getSowFenmian()+"");
		week5_tv.setText(wss.getLittleAdd()+"");
		week6_tv.setText(wss.getLittleDeath()+"");
		week7_tv.setText(wss.getLittleChangeOut()+"");
		week8_tv.setText(wss.getLittleSaleOut()+"");
		week9_tv.setText(wss.getFatChangeIn()+"");
		week10_tv.setText(wss.getFatDeath()+"");
		week11_tv.setText(wss.getFatSaleout()+"");
		
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvDate = (TextView) findViewById(R.id.tvDate);
		LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
		// The back control is hidden, and the close icon shown in its place is the only exit
		// button this screen wires up.
		llBack.setVisibility(View.GONE);
		ImageView close_ib = (ImageView) findViewById(R.id.close_ib);
		close_ib.setVisibility(View.VISIBLE);
		tvTitle.setText("本周动态");
		tvDate.setText(sdf.format(new Date()));
		close_ib.setOnClickListener(this);
		
		sow_ll = (RelativeLayout) findViewById(R.id.sow_ll);
		littlePig_ll = (RelativeLayout) findViewById(R.id.littlePig_ll);
		fatPig_ll = (RelativeLayout) findViewById(R.id.fatPig_ll);
		week1_tv = (TextView) findViewById(R.id.week1_tv);
		week2_tv = (TextView) findViewById(R.id.week2_tv);
		week3_tv = (TextView) findViewById(R.id.week3_tv);
		week4_tv = (TextView) findViewById(R.id.week4_tv);
		week5_tv = (TextView) findViewById(R.id.week5_tv);
		week6_tv = (TextView) findViewById(R.id.week6_tv);
		week7_tv = (TextView) findViewById(R.id.week7_tv);
		week8_tv = (TextView) findViewById(R.id.week8_tv);
		week9_tv = (TextView) findViewById(R.id.week9_tv);
		week10_tv = (TextView) findViewById(R.id.week10_tv);
		week11_tv = (TextView) findViewById(R.id.week11_tv);
		
		
		sow_ll.setOnClickListener(this);
		littlePig_ll.setOnClickListener(this);
		fatPig_ll.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.sow_ll:
			it=new Intent(this,AddMinusSowActivity.class);
			startActivity(it);
			break;
			
		case R.id.littlePig_ll:
			it=new Intent(this,AddMinusPigletActivity.class);
			startActivity(it);
			break;
			
		case R.id.fatPig_ll:
			it=new Intent(this,FatPigActivity.class);
			startActivity(it);
			break;
			
		case R.id.close_ib:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This is the only place initData runs, so the TextViews must already be bound by initView
		// in onCreate.
		initData();
	}
}
