/*
 * Lists activity articles, each row showing a title, the activity's start and end time, and a
 * cover image loaded through Universal Image Loader. The constructor builds the image options and
 * records the timestamp from DateUtils.getCurrYearFirstDay once. The format helpers compare each
 * time with that timestamp to decide whether the year is printed. getView also toggles two divider
 * lines, so only the first row shows the top divider and only the last row hides the bottom one.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HotActivityAdapter extends BaseAdapter {

    private List<DiscoverArticle> data;

    private LayoutInflater inflater;
    private Context context;
    private DisplayImageOptions displayImageOptions;
    private long thisYear;

    public HotActivityAdapter(Context context, List data) {
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // The same placeholder is used while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk, follow EXIF orientation and are downsampled by powers of
        // two.
        this.displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_loading_error_big)
                .showImageOnFail(R.drawable.img_loading_error_big)
                .showImageOnLoading(R.drawable.img_loading_error_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        // This value is captured once here and never refreshed, so every row is compared with the
        // same cutoff.
        thisYear = DateUtils.getCurrYearFirstDay().getTime();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            view = inflater.inflate(R.layout.layout_hot_activity_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
            viewHolder.line_1 = view.findViewById(R.id.line_1);
            viewHolder.line_2 = view.findViewById(R.id.line_2);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //设置ListView的的第一条和最后一条的间隔线
        if (i == 0) {
            viewHolder.line_1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.line_1.setVisibility(View.GONE);
        }

        if (i == data.size() - 1) {
            viewHolder.line_2.setVisibility(View.GONE);
        } else {
            viewHolder.line_2.setVisibility(View.VISIBLE);
        }

        // Any exception while binding is printed and swallowed. The row is still returned, holding
        // whatever text and image its recycled view had before.
        try {
            DiscoverArticle item = data.get(i);

            viewHolder.tv_title.setText(item.getTitle());
            viewHolder.tv_date.setText("活动时间 : " + format(item.getActivityTimeBegin(), item.getActivityTimeEnd()));


            ImageLoader.getInstance().displayImage(item.getImg(), viewHolder.imageView, displayImageOptions);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Each end is formatted on its own, so a range that starts before the cutoff and ends after it
     * shows the year only on the start.
     */
    private String format(long startDate, long endDate) {
        return format(startDate) + " - " + format(endDate);
    }

    private String format(long time) {
        // Times before the cutoff get a two-digit year; other times show only month, day, hour and
        // minute. A time equal to the cutoff counts as this year.
        if (thisYear > time) {
            return DateUtils.format(time, "yy年MM月dd日 HH:mm");
        } else {
            return DateUtils.format(time, "MM月dd日 HH:mm");
        }
    }

    private class ViewHolder {
        TextView tv_title;
        TextView tv_date;
        View line_1;
        View line_2;
        ImageView imageView;
    }
}
