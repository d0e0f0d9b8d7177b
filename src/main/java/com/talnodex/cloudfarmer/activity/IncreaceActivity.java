/*
 * Records the pigs bought today, together with their average weight and total cost. `initData`
 * fetches today's batch/add pair from `PigAddMinusService` and pre-fills each field whose stored
 * value is positive. A tap on `ji_tv` makes `checkData` validate and parse the three inputs, write
 * them into the shared `PigAdd` (cost stored negated), tag the batch and save the pair; it then
 * awards coins and finishes when the coin dialog is dismissed. `initView` must run before
 * `initData`, because `initData` writes into the views.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.PigAddMinusService;
import com.talnodex.cloudfarmer.data.ValuePair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 新增猪的界面
 */
public class IncreaceActivity extends BaseActivity
{
	private EditText increace1_et,increace2_et,increace3_et;
	
	private TextView ji_tv;
	
	private TextView tishi1,tishi2,tishi3;
	
	/**
	 * The key is the batch and the value is today's add record; `pa` caches that value and is
	 * shared by `initData` and `checkData`.
	 */
	private ValuePair<PigBatch,PigAdd> value;
	private PigAdd pa;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_increace);
		initView();
		initData();
		setOnClickEvent();
	}
	
	private void initView() 
	{
		LinearLayout llBack=(LinearLayout)findViewById(R.id.llBack);
		llBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				finish();
			}});
		TextView title=(TextView)findViewById(R.id.tvTitle);
		title.setText(R.string.add);
		
		increace1_et=(EditText)findViewById(R.id.increace1_et);
		increace2_et=(EditText)findViewById(R.id.increace2_et);
		increace3_et=(EditText)findViewById(R.id.increace3_et);
		ji_tv=(TextView)findViewById(R.id.ji_tv);
		
		tishi1=(TextView)findViewById(R.id.tishi1);
		tishi2=(TextView)findViewById(R.id.tishi2);
		tishi3=(TextView)findViewById(R.id.tishi3);
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) 
	{
	
	}
	
	private void initData() 
	{
		value=PigAddMinusService.getTodayAdd();
		// When no add exists for today, `pa` stays null, the fields stay empty, and `checkData`
		// creates a new record.
		pa=value.getValue();
		if(pa!=null)
		{
			String pigNum=""+pa.getPigNum();
			String avgWeight=""+pa.getAvgWeight();
			// Purchases are stored as negative earnings (see `checkData`), so the absolute value
			// is shown. For example, -1500.0 displays as "1500.0".
			double moneyTotal_abs=Math.abs(pa.getEarnMoneyTotal());
			String moneyTotal=""+moneyTotal_abs;
			
			// Each field is pre-filled only when its stored value is positive, and its matching
			// tishi hint label is shown with it.
			if(pa.getPigNum()>0)
			{
				tishi1.setVisibility(View.VISIBLE);
				increace1_et.setText(pigNum);
				// Puts the cursor at the end of the pre-filled text.
				increace1_et.setSelection(pigNum.length());
				
			}
			
			if(pa.getAvgWeight()>0)
			{
				tishi2.setVisibility(View.VISIBLE);
				increace2_et.setText(avgWeight);
				increace2_et.setSelection(avgWeight.length());
			}
			
			if(moneyTotal_abs>0)
			{
				tishi3.setVisibility(View.VISIBLE);
				increace3_et.setText(moneyTotal);
				increace3_et.setSelection(moneyTotal.length());
			}
		}
	}
	

	private void setOnClickEvent() 
	{
		ji_tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Trimming makes whitespace-only input count as empty in `checkData`.
				String increace1=increace1_et.getText().toString().trim();
				String increace2=increace2_et.getText().toString().trim();
				String increace3=increace3_et.getText().toString().trim();
				checkData(increace1,increace2,increace3);
				
			}
		});
		
	}

	private void checkData(String increace1, String increace2,String increace3) 
	{
		// Checks run in field order; the first empty field gets a toast and nothing is saved.
		if(TextUtils.isEmpty(increace1))
		{
			Toast.makeText(this, "请填写您购买了几头猪", Toast.LENGTH_SHORT).show();
		}
		else if(TextUtils.isEmpty(increace2))
		{
			Toast.makeText(this, "请填写平均每头多少公斤", Toast.LENGTH_SHORT).show();
		}
		else if(TextUtils.isEmpty(increace3))
		{
			Toast.makeText(this, "请填写花了多少钱", Toast.LENGTH_SHORT).show();
		}
		else 
		{
			//将这些数据保存到数据库			
			int increace1_int=Integer.parseInt(increace1);
			double increace2_double;
			double increace3_double;
			// A weight or cost that cannot be parsed shows the same toast as an empty field and
			// returns before anything is written.
			try {
				increace2_double=Double.parseDouble(increace2);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请填写平均每头多少公斤", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				increace3_double=Double.parseDouble(increace3);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请填写花了多少钱", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// With no record for today, a new one is stamped with the current time; otherwise the
			// existing record is overwritten in place.
			if(pa==null)
			{
				pa=new PigAdd();
				pa.setCreateAt(new Date());
			}
			
			pa.setPigNum(increace1_int);
			pa.setAvgWeight(increace2_double);
			// The cost is negated, so typing 1500 stores -1500, which `initData` turns back into
			// 1500 with `Math.abs`.
			pa.setEarnMoneyTotal(-increace3_double);
			pa.setWeightChange(increace2_double);
			
			// The batch shares the average weight with the add record and is given age type 1
			// before saving.
			value.getKey().setPigAgeType(1);
			value.getKey().setAvgWeight(increace2_double);
			List<ValuePair<PigBatch, PigAdd>> list_temp=new ArrayList<ValuePair<PigBatch,PigAdd>>();
			list_temp.add(value);
			// The single pair is wrapped in a list, the form `savePigAdd` takes.
			PigAddMinusService.savePigAdd(list_temp, 1);
			
			// `finish` runs only when the coin dialog is dismissed, so the screen stays open until
			// then.
			CoinService.addCoin(102,this,new DialogInterface.OnDismissListener() 
			{
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					finish();
				}
			});
		}
	}
}
