/*
 * Shows expert evaluations as rows with a star rating, the comment text and a time. The list
 * starts empty and is replaced through setObjects. getView reuses rows through a ViewHolder kept
 * in the view's tag, and initializeViews binds each evaluation to that holder. The time omits the
 * year for evaluations made in the current year.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.service.farmers.ExpertDetailActivity;
import com.talnodex.cloudfarmer.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterItemExpertEvaluateAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before any data arrives.
     */
    private List<ExpertDetailActivity.ExpertEvaluateListGsonBean.DataBean.EvaluateBean> objects = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Returns the live list, not a copy, so callers can change the rows in place.
     */
    public List<ExpertDetailActivity.ExpertEvaluateListGsonBean.DataBean.EvaluateBean> getObjects() {
        return objects;
    }

    /**
     * Only swaps the reference; the list view redraws after the caller calls notifyDataSetChanged.
     */
    public void setObjects(List<ExpertDetailActivity.ExpertEvaluateListGsonBean.DataBean.EvaluateBean> objects) {
        this.objects = objects;
    }

    public AdapterItemExpertEvaluateAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public ExpertDetailActivity.ExpertEvaluateListGsonBean.DataBean.EvaluateBean getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout params from XML are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.adapter_item_expert_evaluate, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());

        return convertView;
    }

    private void initializeViews(ExpertDetailActivity.ExpertEvaluateListGsonBean.DataBean.EvaluateBean object, ViewHolder holder) {
        // setRating takes a float, so the score is cast before it is shown.
        holder.commentRateBar.setRating((float) object.getScore());
        holder.commentContentTv.setText(object.getContent());
        Date nowDate = new Date();
        Date date = new Date(object.getCreateDate());
        // Same calendar year as now (default time zone) drops the year from the format; otherwise
        // the full date is shown.
        if (date.getYear() == (nowDate.getYear())) {
            holder.rateTimeTv.setText(DateUtils.format(object.getCreateDate(), "MM-dd HH:mm"));
        } else {
            holder.rateTimeTv.setText(DateUtils.format(object.getCreateDate(), "yyyy-MM-dd HH:mm"));
        }
    }


    /**
     * Caches the rating bar and two text views per inflated row.
     */
    protected class ViewHolder {
        private RatingBar commentRateBar;
        private TextView commentContentTv;
        private TextView rateTimeTv;

        public ViewHolder(View view) {
            rateTimeTv = (TextView) view.findViewById(R.id.rate_time_tv);
            commentContentTv = (TextView) view.findViewById(R.id.comment_content_tv);
            commentRateBar = (RatingBar) view.findViewById(R.id.comment_rate_bar);
        }
    }
}
