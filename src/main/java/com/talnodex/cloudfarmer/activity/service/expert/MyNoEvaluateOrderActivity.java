/*
 * Shows the details of one order passed in the "data" extra. The order number from that extra is
 * used to request the detail record, and getHistoryOrderDetail fills the views from the reply's
 * "data" object. It sets the name from the passed order and the work years, average score, two
 * counts and avatar from the reply. It also wires the call button to dial the returned phone
 * number. Tapping the rating bar opens ExpertOrderRateActivity without passing the order.
 */
package com.talnodex.cloudfarmer.activity.service.expert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.bean.HistoryOrderBean;
import com.talnodex.cloudfarmer.custom.model.OrderHistoryDetailBean;
import com.talnodex.cloudfarmer.custom.request.OrderHistoryDetailRequestVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;

public class MyNoEvaluateOrderActivity extends BaseActivity{
	private TextView  tv_name;
	private HistoryOrderBean.HistoryDataBean parcelable;
	private OrderHistoryDetailBean orderBean;
	private String telPhone;
	private ImageView iv_call;
	private Double avgScore;
	private int detectionNumber;
	private TextView  tv_work;
	private TextView avgscore,tv_detection,tv_pregnancy;
	private RatingBar tv_starnum,comment_rate_bar;
	private ImageView iv_head;
	private String   headLink=null;
	private int workYears,pregnancyNumber;
	private String orderNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_evaluate);
		// The "data" extra is required, because its order number is read right away and a missing
		// extra fails here with a NullPointerException.
		parcelable=getIntent().getParcelableExtra("data");
		orderNum=parcelable.getOrderNum();
		initView();
		initData();
	}
	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("订单详情");
		tv_name=(TextView)findViewById(R.id.tv_name);
		iv_call=(ImageView)findViewById(R.id.iv_call);
		tv_work=(TextView)findViewById(R.id.tv_work);
		iv_head=(ImageView)findViewById(R.id.iv_head);
		avgscore=(TextView)findViewById(R.id.avgscore);
		comment_rate_bar=(RatingBar)findViewById(R.id.comment_rate_bar);
		tv_starnum=(RatingBar)findViewById(R.id.tv_starnum);

		tv_detection=(TextView)findViewById(R.id.tv_detection);
		tv_pregnancy=(TextView)findViewById(R.id.tv_pregnancy);
		LinearLayout llback = (LinearLayout)findViewById(R.id.llBack);
		llback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_starnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//去评价
				Intent intent = new Intent(getApplicationContext(),ExpertOrderRateActivity.class);
				startActivity(intent);
			}
		});
	}
	private void initData(){
		OrderHistoryDetailRequestVO orderHistoryRequestVO = new OrderHistoryDetailRequestVO(orderNum, Constants.URL_SERVER+ "/order/getOrderDetailByOrderNum.do");
		// The tag matches the @Response value on getHistoryOrderDetail, which receives the reply.
		orderHistoryRequestVO.request(getApplication(), "get_order_history_detail", this);
	}
	@Response("get_order_history_detail")
	public void getHistoryOrderDetail(JSONObject json){
		// A failed request or a reply without a "data" object only shows a toast and leaves the
		// views and call button untouched.
		if(json==null || json.optJSONObject("data")==null){
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}else{
			Gson gson = new Gson();
			orderBean = gson.fromJson(json.toString(), OrderHistoryDetailBean.class);
			JSONObject d = json.optJSONObject("data");
			workYears = d.optInt("workYears");
			// avgScore defaults to 0 when the field is missing, so the rating bar and text then
			// show 0.
			avgScore = d.optDouble("avgScore", 0);
			detectionNumber = d.optInt("detectionNumber");
			pregnancyNumber = d.optInt("pregnancyNumber");
			telPhone = d.optString("telPhone");
			// headLink becomes null when the field is missing. The image options below show the
			// default avatar for an empty URI or a failed load.
			headLink = d.optString("headLink", null);
			tv_name.setText(parcelable.getName());
              tv_work.setText(workYears+"");
              // The double goes through its string form to a float, for example 4.5 becomes "4.5"
              // and then 4.5f.
              comment_rate_bar.setRating(Float.parseFloat(avgScore+""));
              avgscore.setText(avgScore+"");
              tv_detection.setText(String.format("%s", String.valueOf(detectionNumber)));
              tv_pregnancy.setText(String.format("%s", String.valueOf(pregnancyNumber)));
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.touxiang_big)
					.showImageOnFail(R.drawable.touxiang_big).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
			ImageLoader.getInstance().displayImage(ImageUrl.getImageUrl(headLink), iv_head, displayImageOptions);
			// The call button gets its listener only after details arrive, so before that a tap
			// does nothing. ACTION_CALL dials at once and needs the CALL_PHONE permission.
			iv_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+telPhone));
                startActivity(intent);//跳转去拨号
			}
		});
		}
	}
	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
	}
}
