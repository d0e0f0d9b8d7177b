/*
 * Shows article rows with a title, a publish date and a picture that Universal Image Loader loads.
 * The display options are built once in the constructor and shared by every row, and a null list
 * counts as empty.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.DiscoverArticle;
import com.talnodex.cloudfarmer.utils.DateUtils;
import com.talnodex.cloudfarmer.utils.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Fun-life article rows: picture, title and publish date.
 */
public class FindListAdapter extends BaseAdapter {
	private List<DiscoverArticle> data;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public FindListAdapter(Context context, List<DiscoverArticle> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.options = ImageOptions.setOptions();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.layout_find_list_item, parent, false);
		}
		// A publish time of zero or below leaves the date blank instead of formatting the epoch
		// start; a positive time in milliseconds is shown as yyyy-MM-dd.
		DiscoverArticle item = data.get(position);
		((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.tv_time)).setText(
				item.getPubTime() > 0 ? DateUtils.format(item.getPubTime(), "yyyy-MM-dd") : "");
		// The article's image URL is bound again on every call, so a recycled row gets the picture
		// of its new article.
		ImageLoader.getInstance().displayImage(item.getImg(), (ImageView) view.findViewById(R.id.imageView), options);
		return view;
	}
}
