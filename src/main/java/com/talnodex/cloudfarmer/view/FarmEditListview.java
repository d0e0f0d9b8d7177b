package com.talnodex.cloudfarmer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The batch list of the death and fat-pig screens: shows every row, for use inside a ScrollView. */
public class FarmEditListview extends ListView {

	public FarmEditListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
