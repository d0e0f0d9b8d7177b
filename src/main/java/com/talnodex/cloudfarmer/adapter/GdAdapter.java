/*
 * Fills a grid of price cells, each showing a Pig's name, its current value and the change from
 * its previous value. The number format depends on the name: the "猪粮比" entry is shown as a ratio,
 * names containing "豆粕" or "玉米" as whole numbers, and every other name with two decimals. The
 * colour of the change text comes from the entry's ascDesc code, not from the sign of the
 * difference.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.model.Pig;

import java.math.BigDecimal;
import java.util.List;

public class GdAdapter extends BaseAdapter {

    private Context mcontext;
    private List<Pig> mlist;

    public GdAdapter(Context context, List<Pig> list) {
        mcontext = context;
        mlist = list;
    }

    @Override
    public int getCount() {
        return mlist != null ? mlist.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = View.inflate(mcontext, R.layout.item_gridview, null);
            childHolder.price_tv = (TextView) convertView
                    .findViewById(R.id.price_tv);
            childHolder.gd_name = (TextView) convertView
                    .findViewById(R.id.gd_name);
            childHolder.prePrice = (TextView) convertView
                    .findViewById(R.id.tv_pre_price);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        Pig pig = mlist.get(position);
        childHolder.gd_name.setText(pig.getName());

        // The ratio shows the raw value followed by ":1", so 5.8 gives "5.8:1". The change is
        // always value minus preValue.
        if ("猪粮比".equals(pig.getName())) {
            childHolder.price_tv.setText(pig.getValue() + ":1");
            // A zero change uses a format without the plus flag, so it reads "(0.00)" rather than
            // "(+0.00)". Any other change gets an explicit sign, so 6.10 against 5.80 gives
            // "(+0.30)".
            if (pig.getValue() - pig.getPreValue() == 0) {
                childHolder.prePrice.setText(String.format("(%.2f)",
                        pig.getValue() - pig.getPreValue()));
            } else {
                childHolder.prePrice.setText(String.format("(%+.2f)",
                        pig.getValue() - pig.getPreValue()));
            }

        } else if (pig.getName().contains("豆粕")
                || pig.getName().contains("玉米")) {
            // Both the value and the change are rounded to whole numbers, so 2850 against 2870
            // gives "2850" and "(-20)".
            childHolder.price_tv.setText(String.format("%.0f", pig.getValue()));
            if (pig.getValue() - pig.getPreValue() == 0) {
                childHolder.prePrice.setText(String.format("(%.0f)",
                        pig.getValue() - pig.getPreValue()));
            } else {
                childHolder.prePrice.setText(String.format("(%+.0f)",
                        pig.getValue() - pig.getPreValue()));
            }
        } else {
            childHolder.price_tv.setText(String.format("%.2f", pig.getValue()));
            BigDecimal bd = new BigDecimal(pig.getPreValue() - pig.getValue());
            if (pig.getValue() - pig.getPreValue() == 0) {
                childHolder.prePrice.setText(String.format("(%.2f)",
                        pig.getValue() - pig.getPreValue()));
            } else {
                childHolder.prePrice.setText(String.format("(%+.2f)",
                        pig.getValue() - pig.getPreValue()));
            }
        }

        // A zero ratio overrides the text set above and drops the ":1" suffix.
        if ("猪粮比".equals(pig.getName()) && pig.getValue() == 0) {
            childHolder.price_tv.setText("" + pig.getValue());
        }

        // ascDesc values 0, 1 and 2 select the neutral, green and red colours. Any other value
        // sets no colour, so the cell keeps whatever colour its recycled view last had.
        if (pig.getAscDesc() == 0) {
            childHolder.prePrice.setTextColor(mcontext.getResources().getColor(
                    R.color.less_original));
        } else if (pig.getAscDesc() == 1) {
            childHolder.prePrice.setTextColor(mcontext.getResources().getColor(
                    R.color.textcolor_green));
        } else if (pig.getAscDesc() == 2) {
            childHolder.prePrice.setTextColor(mcontext.getResources().getColor(
                    R.color.textcolor_red));
        }
        return convertView;
    }

    class ChildHolder {
        public TextView price_tv;
        public TextView gd_name;
        public TextView prePrice;
    }
}
