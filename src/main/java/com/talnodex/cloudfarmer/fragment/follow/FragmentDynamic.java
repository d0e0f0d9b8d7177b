package com.talnodex.cloudfarmer.fragment.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 养殖户主页的动态页。The home screen passes no farmer, so there is no record to list: it says so.
 */
public class FragmentDynamic extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView tv = new TextView(getActivity());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 60, 0, 60);
		tv.setText("暂无动态");
		return tv;
	}
}
