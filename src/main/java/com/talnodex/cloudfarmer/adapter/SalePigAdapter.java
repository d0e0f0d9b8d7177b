/*
 * Shows a list of pig purchase requests, one row per PigSaleVO, filling name, address, pig type,
 * age type and area into cached views. Each row's avatar cycles through three drawables loaded
 * once in the constructor, chosen by position modulo 3. Tapping the phone icon shows a toast if
 * the request has no number; otherwise it records the call through CountFragment.addOperationDesc
 * and starts a call intent for that number.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.model.PigSaleVO;
import com.talnodex.cloudfarmer.fragment.CountFragment;

import java.util.List;

/**
 * 求购adapter
 */
public class SalePigAdapter extends BaseAdapter {

	private Context mContext;
	private List<PigSaleVO> data;
	/**
	 * The three avatar drawables are loaded once here and shared by every row instead of being
	 * fetched per bind.
	 */
	private final Drawable drawableY;
	private final Drawable drawableG;
	private final Drawable drawableB;
	private final CountFragment countFragment;

	public SalePigAdapter(Context mContext, List<PigSaleVO> data,
			CountFragment countFragment) {
		this.mContext = mContext;
		this.data = data;
		this.countFragment = countFragment;
		// 头像图片，按位置轮换
		drawableY = mContext.getResources().getDrawable(R.drawable.touxiang_e);
		drawableG = mContext.getResources().getDrawable(R.drawable.touxiang_q);
		drawableB = mContext.getResources().getDrawable(R.drawable.touxiang_w);
	}

	// 返回条目数量
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	// 返回 某一条目
	public PigSaleVO getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// 重写此方法 填充条目数据
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row's layout params come from
			// the list without attaching it.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_sale_pig, parent, false);
			// 创建一个ViewHolder
			ViewHolder viewHolder = new ViewHolder();
			// 缓存起来，避免重新创建
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.tel = (ImageView) convertView.findViewById(R.id.tel);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.address);

			viewHolder.typeRight = (TextView) convertView
					.findViewById(R.id.typeRight);
			viewHolder.ageTypeRight = (TextView) convertView
					.findViewById(R.id.ageTypeRight);
			viewHolder.areaRight = (TextView) convertView
					.findViewById(R.id.areaRight);
			// 存储viewHolder
			convertView.setTag(viewHolder);
		}

		// 获取viewHolder
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		// Avatars repeat in the order Y, B, G, e.g. position 4 gives 4 % 3 = 1, so drawableB.
		int flag = position % 3;
		final PigSaleVO pigSaleVO = data.get(position);
		// The initial value is only a default; every value of flag from 0 to 2 is covered below.
		Drawable idraDrawable = drawableY;
		if(flag==0){
			idraDrawable = drawableY;
		}else if(flag==1){
			idraDrawable = drawableB;
		}else if(flag==2){
			idraDrawable = drawableG;
		}
		viewHolder.image.setImageDrawable(idraDrawable);
		viewHolder.address.setText(pigSaleVO.getAddress());
		viewHolder.typeRight.setText(pigSaleVO.getBuyPigType());
		viewHolder.ageTypeRight.setText(pigSaleVO.getBuyPigAgeType());
		viewHolder.areaRight.setText(pigSaleVO.getBuyArea());
		viewHolder.name.setText(pigSaleVO.getName());

		// Re-set on each bind so the listener captures the current pigSaleVO, not the one from the
		// view's previous row.
		viewHolder.tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String iphone = pigSaleVO.getTel();
				if (TextUtils.isEmpty(iphone)) {
					Toast.makeText(mContext, "无电话号码", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The operation is logged before the call starts, tagged with the current user
					// ID and "name:tel" of the request.
					countFragment.addOperationDesc(CFApplication.config.getUserID(), "del_salePigPhone", pigSaleVO.getName()+":"+pigSaleVO.getTel());
					/* 调用系统的拨号服务实现电话拨打功能 */
					Intent intent = new Intent(
							"android.intent.action.CALL",
							Uri.parse("tel:"
									+ iphone));
					// ACTION_CALL places the call directly instead of opening the dialer; the
					// platform only allows this when the app holds the CALL_PHONE permission.
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * ViewHolder类
	 * 
	 */
	public static class ViewHolder { // 存储控件的类
		/**
		 * Fields are looked up once at inflation and reused whenever the row view is recycled.
		 */
		ImageView image;
		ImageView tel;
		TextView name;
		TextView address;
		TextView typeRight;
		TextView ageTypeRight;
		TextView areaRight;
	}
}
