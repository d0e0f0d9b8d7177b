/*
 * Pull-down header whose visible height is the layout height of its first child; it starts at 0
 * and the pull helper sets it as the finger moves. setState shows either the arrow, turned 180
 * degrees in ready, or the progress bar while refreshing, and picks the matching hint.
 */
package com.talnodex.cloudfarmer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;

/**
 * Pull-down header of XListView and XScrollView: hint, last refresh time, arrow and progress.
 * Its visible height grows with the pull; the content keeps its own height at the bottom.
 */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private View mContainer;
	private View mContent;
	private ImageView mArrow;
	private ProgressBar mProgress;
	private TextView mHint;
	private TextView mTime;

	public XListViewHeader(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_header, this);
		// The inflated layout's root is this view's first child, and its height is what the pull
		// changes.
		mContainer = getChildAt(0);
		mContent = findViewById(R.id.xlistview_header_content);
		mArrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mProgress = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		mHint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mTime = (TextView) findViewById(R.id.xlistview_header_time);
		setVisiableHeight(0);
	}

	public void setState(int state) {
		boolean refreshing = state == STATE_REFRESHING;
		mArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		mProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		mArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHint.setText(refreshing ? R.string.xlistview_header_hint_loading
				: state == STATE_READY ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
	}

	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		// Clamped at 0, so pushing back past closed stops there.
		lp.height = Math.max(0, height);
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// The constructor sets this height and the setter clamps it, so it is a pixel count of 0
		// or more, never WRAP_CONTENT.
		return mContainer.getLayoutParams().height;
	}

	/** Height of the hint block: pulled past it, a release refreshes. */
	public int getContentHeight() {
		// Reads the layout-param height rather than a measured one.
		return mContent.getLayoutParams().height;
	}

	public void setContentVisible(boolean visible) {
		// INVISIBLE keeps the content's space, so the pull distance is measured the same either
		// way.
		mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTime(String time) {
		mTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}
}
