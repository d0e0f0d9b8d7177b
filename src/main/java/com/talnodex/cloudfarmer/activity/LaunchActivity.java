package com.talnodex.cloudfarmer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

/**
 * 首次安装引导页: the guide pictures with a dot per page; the last page shows the enter button,
 * which marks the first start as done and opens the main screen.
 */
public class LaunchActivity extends Activity {

	private static final int[] GUIDES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		final LinearLayout dots = (LinearLayout) findViewById(R.id.ll_dots);
		final View enter = findViewById(R.id.ibEnter);
		final ImageView[] pages = new ImageView[GUIDES.length];
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < GUIDES.length; i++) {
			pages[i] = new ImageView(this);
			pages[i].setScaleType(ImageView.ScaleType.FIT_XY);
			pages[i].setImageResource(GUIDES[i]);
			ImageView dot = new ImageView(this);
			dot.setImageResource(R.drawable.dot_black);
			dot.setPadding(pad, 0, pad, 0);
			dots.addView(dot);
		}
		ViewPager vpGuide = (ViewPager) findViewById(R.id.vpGuide);
		vpGuide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					dots.getChildAt(i).setSelected(i == position);
				}
				enter.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		};
		vpGuide.addOnPageChangeListener(listener);
		listener.onPageSelected(0);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPrefUtils.putBoolean("isFirstEnter", false);
				startActivity(new Intent(LaunchActivity.this, MainTabActivity.class));
				finish();
			}
		});
	}
}
