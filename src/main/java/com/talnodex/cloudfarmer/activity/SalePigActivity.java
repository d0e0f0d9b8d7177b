/*
 * Shows the pig dealers available to the current user's farm. onCreate logs the visit, wires the
 * back and retry controls, and sends a GetSalePigVO request tagged "getSalePig". The
 * @Response("getSalePig") annotation routes the reply to resSale. A null reply shows the
 * empty/retry panel; a result of 0 turns each entry into a PigSaleVO shown through SalePigAdapter;
 * any other result shows its "desc" text.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.adapter.SalePigAdapter;
import com.talnodex.cloudfarmer.custom.model.PigSaleVO;
import com.talnodex.cloudfarmer.custom.request.GetSalePigVO;
import com.talnodex.cloudfarmer.network.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalePigActivity extends BaseActivity {

	private ListView list;
	/**
	 * Hint view shown and hidden together with the list.
	 */
	private View tishi;
	
	/**
	 * Panel shown when the reply is null; the retry text sits inside it.
	 */
	private LinearLayout noContents_quotation;
	private TextView no_retrys_quotation;
	private TextView fail_tv;
	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		countFragment.addOperationDesc(CFApplication.config.getUserID(), "enter_salePig", "进入了卖猪界面");
		setContentView(R.layout.activity_salepig);
		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText("卖猪");
		title.setVisibility(View.VISIBLE);
		
		noContents_quotation=(LinearLayout) findViewById(R.id.noContents_quotation);
		no_retrys_quotation=(TextView) findViewById(R.id.no_retrys_quotation);
		// Retry sends the same request with the same tag as onCreate, so resSale handles its reply
		// too.
		no_retrys_quotation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetSalePigVO gPigVO = new GetSalePigVO(CFApplication.config
						.getUserID(), CFApplication.config.getFarmId());
				gPigVO.request(getApplication(), "getSalePig",
						SalePigActivity.this);
			}
		});
		fail_tv=(TextView) findViewById(R.id.fail_tv);
		
		LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SalePigActivity.this.finish();
			}
		});
		
		list = (ListView) findViewById(R.id.list);
		tishi = findViewById(R.id.tv_tishi);

		GetSalePigVO gPigVO = new GetSalePigVO(CFApplication.config
				.getUserID(), CFApplication.config.getFarmId());
		gPigVO.request(getApplication(), "getSalePig",
				SalePigActivity.this);
		
	}
	/**
	 * 收猪商列表请求的回调
	 * @param json
	 */
	@Response("getSalePig")
	public void resSale(JSONObject json) {

		// A null reply counts as a failure: only the empty panel stays visible.
		if (json == null) {
			noContents_quotation.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			tishi.setVisibility(View.GONE);
		} else {
			try {
				int result = json.getInt("result");
				if (result == 0) {
					JSONArray jsonArray = json.getJSONArray("pigDealers");
					int sum = jsonArray.length();
					ArrayList<PigSaleVO> data = new ArrayList<PigSaleVO>(sum);
					for (int i = 0; i < sum; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						PigSaleVO pig = new PigSaleVO();

						// name, address, buyArea and tel use getString, so one missing key throws
						// JSONException, drops the whole list and leaves the views unchanged.
						// scale and the two type fields are optional, defaulting to 0 or "".
						pig.setName(jsonObject.getString("name"));
						pig.setAddress(jsonObject.getString("address"));
						pig.setBuyArea(jsonObject.getString("buyArea"));
						pig.setTel(jsonObject.getString("tel"));
						pig.setScale(jsonObject.optInt("scale"));
						pig.setBuyPigAgeType(jsonObject.optString("buyPigAgeType"));
						pig.setBuyPigType(jsonObject.optString("buyPigType"));
						data.add(pig);

					}
					SalePigAdapter adapter = new SalePigAdapter(this, data,countFragment);
					list.setAdapter(adapter);
					list.setVisibility(View.VISIBLE);
					tishi.setVisibility(View.VISIBLE);
					noContents_quotation.setVisibility(View.GONE);

				} else {
					// A non-zero result only shows the server's "desc"; the current views stay as
					// they are.
					Toast.makeText(this, json.getString("desc"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	

}
