/*
 * Shows the detail screen for a cancelled order, built from an OrderBean.DataBean parcelable that
 * the launching intent carries under the "data" extra. onCreate calls initData before initView
 * because every view filled by initView reads that order. initView fills the title, the farmer
 * header and address, and a call icon, and states who cancelled the order and why.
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

public class MyCancelledOrderActivity extends BaseActivity {
	/**
	 * Order handed in by the caller; set once in initData and read by initView and the call
	 * listener.
	 */
	private OrderBean.DataBean mParcelableExtra;
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_address;
	private ImageView iv_call;
	private TextView tvCancelExecutor;
	private TextView tvCancelReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cancelled_order);

		initData();
		initView();
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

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

		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_call = (ImageView) findViewById(R.id.iv_call);

		// Shows the touxiang_big drawable when the avatar link is empty or fails to load, caches
		// in memory and on disk, honours EXIF orientation and downsamples by powers of two.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.touxiang_big)
				.showImageOnFail(R.drawable.touxiang_big).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		ImageLoader.getInstance().displayImage(
				ImageUrl.getImageUrl(mParcelableExtra.getHeadLink()), iv_head,
                displayImageOptions);
		// Only the first character of the farmer name is kept and a fixed suffix is appended, so a
		// three-character name shows as one character plus the suffix.
		tv_name.setText(mParcelableExtra.getFarmerName().substring(0, 1) + "老板");
		tv_address.setText(mParcelableExtra.getServiceAddress());

		iv_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String number = mParcelableExtra.getTelPhone();
					// The CALL action dials the number directly instead of opening the dialer; if
					// starting it throws, for example because the platform refuses the call, the
					// exception is printed and the tap has no other effect.
					Intent intent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + number));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		tvCancelExecutor = (TextView) findViewById(R.id.tv_cancel_executor);
		tvCancelReason = (TextView) findViewById(R.id.tv_cancel_reason);

		// With cancelType 0 the text credits the farmer and labels the reason as the farmer's
		// feedback. With 1 it credits the current user. For any other value both views keep the
		// text from the layout.
		if (mParcelableExtra.getCancelType() == 0) {
			tvCancelExecutor.setText("订单已被"
					+ mParcelableExtra.getFarmerName().substring(0, 1) + "老板取消");
			tvCancelReason.setText(mParcelableExtra.getFarmerName().substring(0, 1)
					+ "老板的反馈：" + mParcelableExtra.getCancelReason());
		} else if (mParcelableExtra.getCancelType() == 1) {
			tvCancelExecutor.setText("订单已被您取消");
			tvCancelReason.setText("您的反馈：" + mParcelableExtra.getCancelReason());
		}

	}
}
