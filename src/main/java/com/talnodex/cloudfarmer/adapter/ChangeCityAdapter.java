/*
 * Each province or city becomes a single CheckedTextView built in code, with no layout file. The
 * type field picks the background selector and text colours, and the check index picks the one row
 * drawn as checked. Callers set the type and the checked position, then read the chosen entry back
 * with getCheckedItem.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.Popularize;

import java.util.List;

/**
 * 切换省份/城市的适配器
 */
public class ChangeCityAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Popularize> data;

    /**
     * -1 means nothing is selected, and getCheckedItem then returns null.
     */
    private int check = -1;
    public static final int PROVINCE = 1;
    public static final int CITY = 2;

    /**
     * Chooses which selector and colour list getView applies; it starts as PROVINCE.
     */
    private int type = PROVINCE;

    public ChangeCityAdapter(Context context, List<Popularize> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return (data == null) ? 0 : data.size();
    }

    @Override
    public Popularize getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new CheckedTextView(mContext);
        }
        Popularize cityNode = data.get(position);
        CheckedTextView ctv = (CheckedTextView) convertView;
        // Removing the check mark leaves the checked state visible only through the background
        // selector and text colour list.
        ctv.setCheckMarkDrawable(null);
        ctv.setText(cityNode.getArea());

        if(type == CITY) {
            ctv.setBackgroundResource(R.drawable.btn_change_city_selector);
            ctv.setTextColor(mContext.getResources().getColorStateList(R.color.radio_btn_text_color));
        } else if(type == PROVINCE){
            ColorStateList csl = mContext.getResources().getColorStateList(R.color.radio_btn_text_color_setting_module);
            ctv.setBackgroundResource(R.drawable.btn_change_province_selector);
            ctv.setTextColor(csl);
        }
        ctv.setGravity(Gravity.CENTER);

        // Set in both branches because a reused view keeps its previous checked state.
        if (position == check)
            ctv.setChecked(true);
        else
            ctv.setChecked(false);

        float d = mContext.getResources().getDisplayMetrics().density;
        // 6dp horizontal padding in pixels, e.g. density 2 gives 12px.
        int p = (int) (6 * d);
        ctv.setPadding(p, 0, p, 0);
        ctv.setMaxLines(2);
        ctv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        return convertView;
    }

    /**
     * Stores the index without range checks or a redraw; the caller refreshes the list, and
     * getCheckedItem fails if the index is past the data.
     */
    public void setCheckedItem(int position) {
        check = position;
    }

    public Popularize getCheckedItem() {
        return (check < 0) ? null : getItem(check);
    }

    public int getType(){return type;};
    /**
     * Applies only to rows bound after the call, so the list must be redrawn to restyle visible
     * rows.
     */
    public void setType(int type){
        this.type = type;
    }
}
