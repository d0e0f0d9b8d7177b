package com.talnodex.cloudfarmer.custom;

import android.content.Context;
import android.widget.DatePicker;

/**
 * The framework date dialog with a Chinese title that follows the picked day and a "确定" button
 * that hands the date to the listener.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

	public DatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
		setButton(BUTTON_POSITIVE, "确定", this);
		updateTitle(year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
		super.onDateChanged(view, year, month, dayOfMonth);
		updateTitle(year, month, dayOfMonth);
	}

	private void updateTitle(int year, int month, int dayOfMonth) {
		setTitle(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
	}
}
