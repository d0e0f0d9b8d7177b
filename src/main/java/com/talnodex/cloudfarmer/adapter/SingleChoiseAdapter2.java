package com.talnodex.cloudfarmer.adapter;

import android.content.Context;

import java.util.List;

import com.talnodex.cloudfarmer.R;

/**
 * Text options of which one is marked selected (highlighted, with a tick), in the second row layout.
 */
public class SingleChoiseAdapter2 extends SingleChoiseAdapter {

	public SingleChoiseAdapter2(Context context, List<String> data) {
		super(context, data);
		layout = R.layout.layout_single_choise_item_2;
	}
}
