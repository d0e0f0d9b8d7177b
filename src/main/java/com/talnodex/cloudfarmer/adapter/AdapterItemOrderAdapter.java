/*
 * Shows service orders as rows with the order time, a short customer label, the address and a
 * colour-coded status. Rows are reused through a ViewHolder stored in the view's tag and filled by
 * initializeViews. The time omits the year when the order is from the current year. Orders whose
 * status equals "进行中" are drawn in red and all others in grey.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.model.OrderBean;
import com.talnodex.cloudfarmer.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterItemOrderAdapter extends BaseAdapter {
    private List<OrderBean.DataBean> objects = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Takes a raw List, so the assignment is unchecked; every element must be an
     * OrderBean.DataBean or getItem fails with a ClassCastException when it casts.
     */
    public AdapterItemOrderAdapter(Context context, List objects) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public OrderBean.DataBean getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout params from XML are ignored.
            convertView = layoutInflater.inflate(R.layout.adapter_item_order, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());

        return convertView;
    }

    private void initializeViews(OrderBean.DataBean object, ViewHolder holder) {
        Date nowDate = new Date();
        Date date = new Date(object.getCatchDate());
        // Same-year orders show "MM-dd HH:mm", older ones "yyyy-MM-dd HH:mm", comparing years in
        // the default time zone.
        if (date.getYear() == (nowDate.getYear())) {
            holder.orderTimeTv.setText(DateUtils.format(object.getCatchDate(), "MM-dd HH:mm"));
        } else {
            holder.orderTimeTv.setText(DateUtils.format(object.getCatchDate(), "yyyy-MM-dd HH:mm"));
        }
        // Keeps only the first character of the farmer name and appends "老板"; the name must be
        // non-null and non-empty, or substring throws.
        holder.orderCustomerNameTv.setText(object.getFarmerName().substring(0, 1) + "老板");
        holder.orderCustomAddressTv.setText(object.getServiceAddress());
        holder.orderStatusTv.setText(object.getOrderStatus());
        // Both branches set a colour because a reused row would otherwise keep the previous
        // order's red or grey.
        if ("进行中".equals(object.getOrderStatus())) {
            holder.orderStatusTv.setTextColor(Color.parseColor("#e15150"));
        } else {
            holder.orderStatusTv.setTextColor(Color.parseColor("#999999"));
        }

    }

    protected class ViewHolder {
        private TextView orderTimeTv;
        private TextView orderCustomerNameTv;
        private TextView orderCustomAddressTv;
        private TextView orderStatusTv;

        public ViewHolder(View view) {
            orderTimeTv = (TextView) view.findViewById(R.id.order_time_tv);
            orderCustomerNameTv = (TextView) view.findViewById(R.id.order_customer_name_tv);
            orderCustomAddressTv = (TextView) view.findViewById(R.id.order_custom_address_tv);
            orderStatusTv = (TextView) view.findViewById(R.id.order_status_tv);
        }
    }
}
