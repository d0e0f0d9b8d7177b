/*
 * Lists the current user's coupons from the parcelable list that the caller passes under the
 * "coupons" extra. onCreate sets the title and back button, then hands the list to CouponsAdapter.
 * The adapter inflates item_coupon_mine rows and reuses recycled rows through a view array stored
 * in each row's tag. It styles every row by coupon state: states 0 and 2 look active with a green
 * base, 3 shows the used stamp and 4 the expired stamp, both with a grey base.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.model.CouponVO;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsActivity extends BaseActivity {

    /**
     * Null when the intent has no "coupons" extra; the adapter then reports zero rows.
     */
    private ArrayList<CouponVO> coupons;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);

        coupons=getIntent().getParcelableArrayListExtra("coupons");

        ListView list= (ListView) findViewById(R.id.list);
        TextView tvTile = (TextView)findViewById(R.id.tvTitle);
        tvTile.setText("我的优惠券");

        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CouponsAdapter couponsAdapter=new CouponsAdapter(this,coupons);
        list.setAdapter(couponsAdapter);
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}
	
	/**
	 * Binds CouponVO items to rows. It loads the five drawables once and sets the same instances
	 * on many rows instead of loading them again for each row.
	 */
	static class CouponsAdapter extends BaseAdapter {
		private final Context         context;
		private final List<CouponVO>  data;
		private final Drawable coupon_green;
		private final Drawable coupon_grey;
		private final Drawable icon_activie;
		private final Drawable icon_used;
		private final Drawable icon_overtime;
		
	    /**
	     * Needs a Context for inflating rows and reading resources; the list is kept as passed and
	     * never copied.
	     */
	    CouponsAdapter(Context context, List<CouponVO> data) {
	      this.context = context;
	      this.data    = data;
	      coupon_green = context.getResources().getDrawable(R.drawable.coupon_bottom);
	      coupon_grey = context.getResources().getDrawable(R.drawable.coupon_bottom_grey);
	      icon_activie =context.getResources().getDrawable(R.drawable.coupon_active);
	      icon_overtime=context.getResources().getDrawable(R.drawable.coupon_overtime);
	      icon_used=context.getResources().getDrawable(R.drawable.coupon_used);
	    }

	    @Override
		public int getCount() {
	      // A null list counts as empty, so the ListView shows no rows instead of failing.
	      return data == null? 0 : data.size();
	    }

	    @Override
		public CouponVO getItem(int position) {
	      return data.get(position);
	    }

	    @Override
		public long getItemId(int position) {
	      // The position is used as the id, so ids only stay valid while the list is unchanged.
	      return position;
	    }

	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        TextView tvCom,tvCouNo,tvCouName,tvCouTime;
	    	ImageView stamp,iv_bottom;
	    	// A new row finds its six views once and stores them in an Object array as its tag. A
	    	// recycled row reads them back by index, so the order used when storing and when
	    	// reading must match.
	    	if(convertView == null){
	    		convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_mine, null);
                tvCom = (TextView) convertView.findViewById(R.id.tv_company);
                tvCouNo= (TextView) convertView.findViewById(R.id.tv_coupon_no);
                tvCouName = (TextView) convertView.findViewById(R.id.coupon_name);
                tvCouTime = (TextView) convertView.findViewById(R.id.coupon_time);
                stamp= (ImageView) convertView.findViewById(R.id.iv_stamp);
                iv_bottom= (ImageView) convertView.findViewById(R.id.iv_coupon_bottom);
	    		Object[] objects = new Object[]{tvCom,tvCouNo,tvCouName,tvCouTime,stamp,iv_bottom};
	    		convertView.setTag(objects);
	    	}else{
	    		Object[] objects = (Object[]) convertView.getTag();
                tvCom = (TextView) objects[0];
                tvCouNo= (TextView)objects[1];
                tvCouName = (TextView) objects[2];
                tvCouTime = (TextView) objects[3];
                stamp= (ImageView) objects[4];
                iv_bottom= (ImageView) objects[5];
	    	}
	    	
	    	CouponVO couponVO=data.get(position);
	    	tvCom.setText(couponVO.getCompany());
	    	tvCouNo.setText(couponVO.getCouponNo());
	    	tvCouName.setText(couponVO.getName());

	    	// Joins the start and end times with " 至 ", giving a text such as start, separator,
	    	// end on one line.
	    	tvCouTime.setText(couponVO.getStartTime()+" 至 "+couponVO.getEndTime());
	    	
	    	// Each known state sets all four text colours and both images, because a recycled row
	    	// still has the styling of the coupon it showed before. Any other state sets none of
	    	// them, so such a row keeps the recycled styling, or the layout defaults if the row is
	    	// new.
	    	switch (couponVO.getState()) {
			case 0:
			case 2://有效优惠券
				tvCom.setTextColor(context.getResources().getColor(R.color.less_original));
				tvCouNo.setTextColor(context.getResources().getColor(R.color.emphasis));
				tvCouName.setTextColor(context.getResources().getColor(R.color.emphasis));
				tvCouTime.setTextColor(context.getResources().getColor(R.color.important));
				stamp.setImageDrawable(icon_activie);
				iv_bottom.setImageDrawable(coupon_green);
				break;
			case 3: //已经使用优惠券
				tvCom.setTextColor(context.getResources().getColor(R.color.divided_line_color));
				tvCouNo.setTextColor(context.getResources().getColor(R.color.divided_line_color));
				tvCouName.setTextColor(context.getResources().getColor(R.color.text_color_hint));
				tvCouTime.setTextColor(context.getResources().getColor(R.color.divided_line_color));
				stamp.setImageDrawable(icon_used);
				iv_bottom.setImageDrawable(coupon_grey);
				break;
			case 4: // 已经过期优惠券
				tvCom.setTextColor(context.getResources().getColor(R.color.divided_line_color));
				tvCouNo.setTextColor(context.getResources().getColor(R.color.divided_line_color));
				tvCouName.setTextColor(context.getResources().getColor(R.color.text_color_hint));
				tvCouTime.setTextColor(context.getResources().getColor(R.color.divided_line_color));
				stamp.setImageDrawable(icon_overtime);
				iv_bottom.setImageDrawable(coupon_grey);
				break;
			default:
				break;
			}
	      return convertView;
	    }
	  }

}
