/*
 * Renders a customer's order history as list rows, each showing call time, customer name, office
 * and an order status. The time omits the year for orders from the current year, and the status
 * text and colour are chosen from a numeric order status. The adapter reads the list it is given
 * directly, and ViewHolder caches the row's four text views between recycles.
 */
package com.talnodex.cloudfarmer.adapter.experts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.HistoryOrderBean;
import com.talnodex.cloudfarmer.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryOrderItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The empty list it starts with is replaced by whatever the constructor receives.
     */
    private List<HistoryOrderBean.HistoryDataBean> objects = new ArrayList<HistoryOrderBean.HistoryDataBean>();

    /**
     * The list is raw, so its elements must be HistoryDataBean or getItem fails with a
     * ClassCastException when a row is drawn.
     */
    public HistoryOrderItemAdapter(Context context, List list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        objects = list;

    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public HistoryOrderBean.HistoryDataBean getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null root means the row's layout params from XML are not applied by
            // a parent.
            convertView = layoutInflater.inflate(R.layout.activity_history_item_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        HistoryOrderBean.HistoryDataBean item = getItem(position);

        initializeViews(item, holder);
        return convertView;
    }

    private void initializeViews(HistoryOrderBean.HistoryDataBean object, ViewHolder holder) {
        // The time view is cleared first, so a recycled row with a null call date shows no time.
        holder.rate_time_tv.setText("");
        if (null != object && null != object.getCallDate()) {
            try {
                Date nowDate = new Date();
                // getCallDate holds epoch milliseconds, passed both to Date and to
                // DateUtils.format.
                Date mmDate = new Date(object.getCallDate());
                // 当年的订单不显示年份
                if (mmDate.getYear() == nowDate.getYear()) {
                    holder.rate_time_tv.setText(DateUtils.format(object.getCallDate(), "MM-dd HH:mm"));
                } else
                    holder.rate_time_tv.setText(DateUtils.format(object.getCallDate(), "yyyy-MM-dd HH:mm"));
            } catch (Exception e) {
                // Any failure while building or formatting the date is only logged, and the time
                // view is left blank.
                e.printStackTrace();
            }
        }
        holder.order_customer_name_tv.setText(object.getName());
        holder.order_custom_address_tv.setText(object.getCompanyOffice());
        // The colour is reset to less_original on every bind so a recycled row that last showed an
        // in-progress order does not keep the emphasis colour.
        holder.order_status_tv.setTextColor(context.getResources().getColor(R.color.less_original));
        // Status 8 means completed, 7 not yet rated and 9 cancelled; every other value is shown as
        // in progress in the emphasis colour.
        if (object.getOrderStaus() == 8) {
            holder.order_status_tv.setText("已完成");
        } else if (object.getOrderStaus() == 7) {
            holder.order_status_tv.setText("未评价");
        } else if (object.getOrderStaus() == 9) {
            holder.order_status_tv.setText("已取消");
        } else {
            holder.order_status_tv.setText("进行中");
            holder.order_status_tv.setTextColor(context.getResources().getColor(R.color.emphasis));
        }

    }

    protected class ViewHolder {

        private TextView rate_time_tv;
        private TextView order_customer_name_tv;
        private TextView order_custom_address_tv;
        private TextView order_status_tv;


        public ViewHolder(View view) {
            // rate_time_tv is bound to the view with ID order_time_tv.
            rate_time_tv = (TextView) view.findViewById(R.id.order_time_tv);
            order_customer_name_tv = (TextView) view.findViewById(R.id.order_customer_name_tv);
            order_custom_address_tv = (TextView) view.findViewById(R.id.order_custom_address_tv);
            order_status_tv = (TextView) view.findViewById(R.id.order_status_tv);
        }
    }
}
