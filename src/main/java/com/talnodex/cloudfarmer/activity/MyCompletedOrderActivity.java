/*
 * Shows the detail screen for a completed order from the OrderBean.DataBean passed under the
 * "data" extra. It lists the detection and pregnancy counts, the farmer's avatar, shortened name
 * and service address, and a call icon. initData must run before initView because each view is
 * filled from that order.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.model.OrderBean;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MyCompletedOrderActivity extends BaseActivity {
	/**
	 * Order handed in by the caller; set in initData and read by initView and the call listener.
	 */
	private OrderBean.DataBean mParcelableExtra;
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_address;
	private ImageView iv_call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_completed_order);

		initData();
		initView();
	}

	private void initData() {
		mParcelableExtra = getIntent().getParcelableExtra("data");
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("订单详情");
		LinearLayout llback = (LinearLayout) findViewById(R.id.llBack);
		llback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView tv_total_pig_num = (TextView) findViewById(R.id.tv_total_pig_num);
		TextView tv_pregnant_num = (TextView) findViewById(R.id.tv_pregnant_num);

		// String.valueOf turns each count into text and the "%s" format returns that text
		// unchanged, so a count of 12 shows as "12".
		tv_total_pig_num.setText(String.format("%s", String.valueOf(mParcelableExtra.getDetectionNumber())));
		tv_pregnant_num.setText(String.format("%s", String.valueOf(mParcelableExtra.getPregnancyNumber())));

		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_call = (ImageView) findViewById(R.id.iv_call);

		// Falls back to touxiang_big for an empty or failed avatar link, caches in memory and on
		// disk, and downsamples by powers of two.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.touxiang_big)
				.showImageOnFail(R.drawable.touxiang_big).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		ImageLoader
				.getInstance()
				.displayImage(ImageUrl.getImageUrl(mParcelableExtra.getHeadLink()), iv_head, displayImageOptions);
		// Keeps only the first character of the farmer name and appends a fixed suffix.
		tv_name.setText(mParcelableExtra.getFarmerName().substring(0, 1) + "老板");
		tv_address.setText(mParcelableExtra.getServiceAddress());

		iv_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String number = mParcelableExtra.getTelPhone();
					// The CALL action dials straight away; if starting it throws, the exception is
					// printed and nothing else happens.
					Intent intent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + number));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

}
