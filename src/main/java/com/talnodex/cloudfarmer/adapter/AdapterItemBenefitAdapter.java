/*
 * Shows a list of benefit records, one row each, with the amount, the reason and the time. getView
 * inflates a row only when none is offered for reuse and stores a ViewHolder in its tag.
 * initializeViews then fills that holder from the record at that position. The time drops the year
 * when the record falls in the current year.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.BenefitBean;
import com.talnodex.cloudfarmer.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterItemBenefitAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty default with the caller's list, which the adapter reads
     * directly; later changes to that list show after notifyDataSetChanged.
     */
    private List<BenefitBean.BenefitDataBean> objects = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    public AdapterItemBenefitAdapter(Context context, List<BenefitBean.BenefitDataBean> objects) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public BenefitBean.BenefitDataBean getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row's XML layout params
            // apply.
            convertView = layoutInflater.inflate(R.layout.adapter_item_benefit, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());

        return convertView;
    }

    private void initializeViews(BenefitBean.BenefitDataBean object, ViewHolder holder) {
        // "#.00" always prints two decimals, e.g. 12.5 becomes "+12.50元"; the optional integer
        // digit means 0.5 prints as "+.50元".
        holder.benefitContentTv.setText("+" + new DecimalFormat("#.00").format((object.getObtainMoney())) + "元");
        holder.benefitReasonTv.setText(object.getObtainReason());
        Date nowDate = new Date();
        Date date = new Date(object.getObtainTime());
        // Years are compared through Date.getYear in the default time zone; same year gives "MM-dd
        // HH:mm", any other year "yyyy-MM-dd HH:mm".
        if (date.getYear() == (nowDate.getYear())) {
            holder.benefitTimeTv.setText(DateUtils.format(object.getObtainTime(), "MM-dd HH:mm"));
        } else {
            holder.benefitTimeTv.setText(DateUtils.format(object.getObtainTime(), "yyyy-MM-dd HH:mm"));
        }
    }

    public static class T {
    }

    /**
     * Holds the three text views found once per inflated row.
     */
    protected class ViewHolder {
        private TextView benefitReasonTv;
        private TextView benefitTimeTv;
        private TextView benefitContentTv;

        public ViewHolder(View view) {
            benefitReasonTv = (TextView) view.findViewById(R.id.benefit_reason_tv);
            benefitTimeTv = (TextView) view.findViewById(R.id.benefit_time_tv);
            benefitContentTv = (TextView) view.findViewById(R.id.benefit_content_tv);
        }
    }
}
