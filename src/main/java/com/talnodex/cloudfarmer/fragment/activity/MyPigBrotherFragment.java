/*
 * Shows the user's contest pictures in a grid: onCreateView builds an adapter over urls and sends
 * GetPigMomPics tagged "myPigPictures", and myPigPictures refills urls from the reply and
 * refreshes the grid. A tap opens ShowPictureActivity with that picture's URL as the "path" extra.
 */
package com.talnodex.cloudfarmer.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.ShowPictureActivity;
import com.talnodex.cloudfarmer.custom.request.GetPigMomPics;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.ImageOptions;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的猪哥: the pictures this user entered in the pig contest; a tap shows one full screen.
 */
public class MyPigBrotherFragment extends Fragment {
	private List<String> urls = new ArrayList<String>();
	private BaseAdapter adapter;
	private TextView tvEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_latest_activities_pig, container, false);
		GridView gridView = (GridView) view.findViewById(R.id.GridView);
		tvEmpty = (TextView) view.findViewById(R.id.tv_tishi);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public Object getItem(int position) {
				return urls.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The cast holds because this adapter only creates ImageViews; a recycled one
				// keeps its size and scale type, so they are set only for new views.
				ImageView iv = (ImageView) convertView;
				if (iv == null) {
					iv = new ImageView(parent.getContext());
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Row height is 100 dp in pixels, e.g. 200 at density 2.0; the width fills the
					// column.
					iv.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
							(int) (100 * parent.getResources().getDisplayMetrics().density)));
				}
				// The loader fills the view asynchronously, also on reuse, so a recycled cell gets
				// the URL for its new position.
				ImageLoader.getInstance().displayImage(urls.get(position), iv, ImageOptions.setOptions());
				return iv;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), ShowPictureActivity.class);
				intent.putExtra("path", urls.get(position));
				startActivity(intent);
			}
		});
		new GetPigMomPics(CFApplication.config.getUserID()).request(getActivity().getApplication(), "myPigPictures", this);
		return view;
	}

	@Response(value = "myPigPictures")
	public void myPigPictures(JSONObject json) {
		if (getActivity() == null) {
			return;
		}
		urls.clear();
		// Only result 0 counts as data; a missing result reads as -1, so a reply with data but no
		// result shows nothing.
		JSONArray data = json == null || json.optInt("result", -1) != 0 ? null : json.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			// Entries without picUrl are skipped, e.g. [{"picUrl":"a"},{}] yields one picture.
			if (item != null && item.has("picUrl")) {
				urls.add(ImageUrl.getImageUrl(item.optString("picUrl")));
			}
		}
		adapter.notifyDataSetChanged();
		// The error text appears only when json is null; a non-zero result shows 还没有参赛图片 instead.
		tvEmpty.setText(json == null ? getString(R.string.network_error) : "还没有参赛图片");
		tvEmpty.setVisibility(urls.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
