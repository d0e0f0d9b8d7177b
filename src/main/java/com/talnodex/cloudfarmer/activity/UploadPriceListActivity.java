/*
 * Lists the current user's PriceInfor rows whose Status is 0, newest createAt first, in pages of
 * 15. The first page is loaded in initData. XListView's load-more callback fetches each next page
 * and appends it to the same list the adapter wraps. A date-set handler looks up diaries for a
 * chosen day through SimpleDiaryService and opens the first one.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.PigDiary;
import com.talnodex.cloudfarmer.bean.PriceInfor;
import com.talnodex.cloudfarmer.bean.PriceInforDao;
import com.talnodex.cloudfarmer.data.SimpleDiaryService;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UploadPriceListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, DatePickerDialog.OnDateSetListener {
	private XListView list;
	private TextView chooseDate;
	private Calendar selected;
	private PriceAdapter adapter;
	private List<PriceInfor> diaryList;
	/**
	 * Index of the last loaded page. It starts at 0 for the first page and is increased before
	 * each load-more query.
	 */
	private int page;
	private int pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_price_list);
		initView();
		initData();
	}

	private void initData() {

		// Page size used by both queries and by the checks that turn off load-more.
		pageCount = 15;

		List<PriceInfor> diaryList = CFApplication.daoSession
				.getPriceInforDao()
				.queryBuilder()
				.where(PriceInforDao.Properties.Uid.eq(CFApplication.config
						.getUserID()),
						PriceInforDao.Properties.Status.eq(0))
				.orderDesc(PriceInforDao.Properties.CreateAt).limit(pageCount)
				.list();
		// The local list is stored in the field, because onLoadMore appends to this same list
		// object.
		this.diaryList = diaryList;
		loadList();
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的报价");

		LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
		llBack.setOnClickListener(this);

		list = (XListView) findViewById(R.id.list);
		list.setPullRefreshEnable(false);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);

		list.setFootText("更多报价", "没有更多");
		list.setFootTextMore();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengHelper.pageOnResume(this, "UploadPriceListActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengHelper.pageOnPause(this, "UploadPriceListActivity");
	}

	@Override
	protected void onNetworkCallback(Context pContext, Intent pIntent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choseDate:
			pickerDialog.show();
			break;
		case R.id.llBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Offset is page times pageCount. With 37 rows: the first page returns 15; load-more at
		// page 1 uses offset 15 and returns 15; page 2 uses offset 30 and returns 7, which is
		// fewer than 15, so load-more turns off.
		page++;

		List<PriceInfor> priceInfors = CFApplication.daoSession
				.getPriceInforDao()
				.queryBuilder()
				.where(PriceInforDao.Properties.Uid.eq(CFApplication.config
						.getUserID()),
						PriceInforDao.Properties.Status.eq(0))
				.orderDesc(PriceInforDao.Properties.CreateAt).limit(pageCount)
				.offset(page * pageCount).list();

		if (priceInfors.size() < pageCount) {
			list.setPullLoadEnable(false);
		}
		// The adapter holds this same list, so appending and then calling notifyDataSetChanged is
		// enough to show the new rows.
		diaryList.addAll(priceInfors);
		adapter.notifyDataSetChanged();
		list.stopLoadMore();
	}

	private long lastonDateSet;
	private com.talnodex.cloudfarmer.custom.DatePickerDialog pickerDialog;

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// A call within 500 ms of the last accepted one is ignored.
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastonDateSet < 500)
			return;

		lastonDateSet = currentTimeMillis;

		// Only year, month and day are set. The other Calendar fields keep the current time of
		// day.
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.YEAR, year);
		instance.set(Calendar.MONTH, monthOfYear);
		instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		List<PigDiary> pigDiary = SimpleDiaryService.getPigDiary(instance);

		if (pigDiary.isEmpty()) {
			Toast.makeText(
					UploadPriceListActivity.this,
					"您在 " + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth
							+ " 没有写日记！", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(UploadPriceListActivity.this,
					SimpleDiaryActivity.class);
			intent.putExtra("isEdit", false);
			intent.putExtra("diary", pigDiary.get(0));
			startActivity(intent);
		}
	}

	private void loadList() {
		adapter = new PriceAdapter(diaryList);

		list.setAdapter(adapter);

		// A first page of exactly 15 rows leaves load-more on. The next load then returns 0 rows
		// and turns it off.
		if (diaryList.size() < pageCount) {
			list.setPullLoadEnable(false);
		} else {
			list.setPullLoadEnable(true);
		}

		// With no rows, the list is hidden and not just left empty.
		if (diaryList.isEmpty()) {
			list.setVisibility(View.INVISIBLE);
		} else {
			list.setVisibility(View.VISIBLE);
		}
	}

	public static class Holder {
		TextView date;
		TextView type;
		TextView price;
		TextView area;
	}

	public static class PriceAdapter extends BaseAdapter {
		/**
		 * One static formatter, month-day only, is shared by every adapter instance.
		 */
		public static final SimpleDateFormat format = new SimpleDateFormat(
				"MM-dd", Locale.getDefault());
		private final List<PriceInfor> data;

		PriceAdapter(List<PriceInfor> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions, not database keys.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row view inflates the layout and caches its four TextViews in a Holder tag. A
			// recycled view reuses that tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_upload_price, null);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.area = (TextView) convertView.findViewById(R.id.tv_area);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			PriceInfor priceInfor = data.get(position);
			String area;
			// Same rule as on the entry screen: the township if set, otherwise the county.
			if(TextUtils.isEmpty(priceInfor.getTownship())){
				area = priceInfor.getCounty();
			}else{
				area = priceInfor.getTownship();
			}
			holder.date.setText(format.format(priceInfor.getCreateAt()));
			// Type 1 and type 2 have their own labels. Every other value gets the third label.
			holder.type.setText(priceInfor.getPigType()==1?"外三元":priceInfor.getPigType()==2?"内三元":"土杂猪");
			holder.area.setText(area);
			// Two decimals, using the default locale.
			holder.price.setText(String.format("%.2f",priceInfor.getPrice()));
			
			return convertView;
		}
	}
}
