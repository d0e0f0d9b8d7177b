/*
 * Custom LinearLayout header that inflates the calendar_title layout into itself and shows a year
 * and month as text in its tv_month view.
 */
package com.talnodex.cloudfarmer.view.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;

public class CalendarTitle extends LinearLayout {
	private TextView tv_month;
	public CalendarTitle(Context context) {
        super(context);
        initView(context);
    }
    
    public CalendarTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context){
    	LayoutInflater.from(context).inflate(R.layout.calendar_title, this);
    	tv_month = (TextView) findViewById(R.id.tv_month);
    }
    
    /**
     * Joins the numbers with a dot and no padding, so (2000, 5) shows "2000.5"; nothing happens if
     * the inflated layout had no tv_month.
     */
    public void setYearAndMonth(int year,int month){
    	if(tv_month != null){
    		tv_month.setText(year+"."+month);
    	}
    	
    }
    
}
