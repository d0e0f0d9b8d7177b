/*
 * Lists the feed types for the current farm kind and lets the user set a per-bag price and bag
 * weight for each one. initParam picks a dictionary by CFApplication.config.getFarmType() (2 gives
 * dict_multiply_type, 1 gives dict_fatten_type) and copies each entry into a {code, text} pair in
 * codeList. initViews then builds one row per pair through addFodderItems. Each row shows the
 * values stored in FodderSharedPrefUtils under that code and, on tap, opens a CommonUtils picker
 * preloaded with the current value.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.Dictionary;
import com.talnodex.cloudfarmer.data.DictionaryUtil;
import com.talnodex.cloudfarmer.utils.CommonUtils;
import com.talnodex.cloudfarmer.utils.FodderSharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

public class EditFodderPriceAndWeightActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout llBack;
	private TextView tvTitle;
	private TextView right_name;
	private LayoutInflater inflater;
	private LinearLayout llEditItems;
	private List<String[]> codeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_fodder_price_and_weight);
		// initParam must run first, since addFodderItems iterates codeList.
		initParam();
		initViews();
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}
	
	private void initParam() {
		inflater = LayoutInflater.from(this);
		List<Dictionary> dicList = null;
		// Precondition: the farm type must be 1 or 2; any other value leaves dicList null when the
		// loop below reads its size.
		if(CFApplication.config.getFarmType()==2){
			dicList =DictionaryUtil.getDic("dict_multiply_type");
		}else if(CFApplication.config.getFarmType()==1){
			dicList =DictionaryUtil.getDic("dict_fatten_type");
		}
		codeList = new ArrayList<String[]>();
		for(int i=0; i<dicList.size(); i++){
			// info[0] is the dictionary code, used as the preferences key; info[1] is the label
			// shown in the row.
			String[] info = {dicList.get(i).getCode(), dicList.get(i).getText()};
			codeList.add(info);
		}
	}
	
	private void initViews() {
		
		llBack = (LinearLayout) findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		right_name = (TextView) findViewById(R.id.right_name);
		tvTitle.setText("编辑饲料价格/规格");
		right_name.setVisibility(View.GONE);
		llEditItems = (LinearLayout) findViewById(R.id.llEditItems);

		addFodderItems();
	}

	private void addFodderItems(){
		// Clearing first means the rows can be rebuilt by calling this again without duplicating
		// them.
		llEditItems.removeAllViews();
		for(int i=0; i<codeList.size(); i++){
			// Declared final so this row's click listeners capture its own code.
			final String[] info = codeList.get(i);
			View fodderInfo = inflater.inflate(
					R.layout.edit_price_weight_item, null);
			TextView tvPriceWeight = (TextView) fodderInfo.findViewById(R.id.tvPriceWeight);
			TextView tvFodderPrice = (TextView) fodderInfo.findViewById(R.id.tvFodderPrice);
			TextView tvFodderWeight = (TextView) fodderInfo.findViewById(R.id.tvFodderWeight);
			tvPriceWeight.setText(info[1]);
			Integer price = FodderSharedPrefUtils.getFodderPrice(info[0]);
			// A stored price of 0 counts as unset and leaves the layout text; a price of 35 shows
			// "35元/包".
			if(price!=0){
				tvFodderPrice.setText(price + "元/包");
			}
			tvFodderPrice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current price is read again at tap time rather than reused from the row
					// build, with 500 and 0 passed as the picker bounds arguments.
					CommonUtils.showNumberPicker(info[0], 1,
							null, v, EditFodderPriceAndWeightActivity.this, 500, 0, FodderSharedPrefUtils.getFodderPrice(info[0]));
					
				}
			});
			
			Float spce = FodderSharedPrefUtils.getFodderSpce(info[0]);
			if(spce!=0){
				// Formats to one decimal place: 12.5 shows "12.5公斤/包" and 25 shows "25.0公斤/包"; 0
				// counts as unset.
				tvFodderWeight.setText(String.format("%.1f", spce) + "公斤/包");
			}
			tvFodderWeight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the decimal picker with 200 and 0 as bounds arguments, seeded with the
					// weight stored at tap time.
					CommonUtils.showPointNumberPicker(info[0], 2, null,
							v, EditFodderPriceAndWeightActivity.this, 200, 0, FodderSharedPrefUtils.getFodderSpce(info[0]));
					
				}
			});
			
			llEditItems.addView(fodderInfo);
		}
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
