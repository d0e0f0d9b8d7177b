/*
 * ScrollView whose single child is the inflated xscrollview_layout. The shared pull helper's
 * header and footer go into its header_layout and footer_layout, and the caller's view goes into
 * content_layout. Every touch reaches the helper first. The helper counts the top as scroll offset
 * 0 and the bottom as the visible window reaching the layout's end, and refresh and load-more
 * reach the listener set here.
 */
package com.talnodex.cloudfarmer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.talnodex.cloudfarmer.R;

/**
 * A ScrollView around one content view (setView) with the XListView refresh header above it and
 * its load-more footer below; the content fills at least the visible height.
 */
public class XScrollView extends ScrollView {
	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final View mLayout;
	private final ViewGroup mContent;
	private final XPullHelper mPull;
	private IXScrollViewListener mListener;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With fillViewport, the layout is stretched to at least the view's height.
		setFillViewport(true);
		// Inflated without attaching, then added as the ScrollView's one allowed child.
		mLayout = LayoutInflater.from(context).inflate(R.layout.xscrollview_layout, this, false);
		addView(mLayout);
		mContent = (ViewGroup) mLayout.findViewById(R.id.content_layout);
		mPull = new XPullHelper(this, new XPullHelper.Host() {
			@Override
			public boolean atTop() {
				return getScrollY() == 0;
			}

			@Override
			public boolean atBottom() {
				// At scroll 400 with height 800, a 1200 px layout counts as bottom. A layout no
				// taller than the view is at top and bottom at once, and the helper then favours
				// the header.
				return getScrollY() + getHeight() >= mLayout.getHeight();
			}

			@Override
			public void onRefresh() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		});
		((ViewGroup) mLayout.findViewById(R.id.header_layout)).addView(mPull.header);
		((ViewGroup) mLayout.findViewById(R.id.footer_layout)).addView(mPull.footer);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mPull.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	/** Puts content in place of any earlier one. */
	public void setView(View content) {
		mContent.removeAllViews();
		mContent.addView(content);
	}

	public void setIXScrollViewListener(IXScrollViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setLoadEnable(enable);
	}

	public void autoRefresh() {
		mPull.autoRefresh();
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		mPull.header.setTime(time);
	}

	public void setFooterText(String more, String noMore) {
		mPull.footer.setTexts(more, noMore);
	}

	public void setFooterTextMore() {
		mPull.footer.showMore();
	}

	public void setFooterNoMoreText() {
		mPull.footer.showNoMore();
	}
}
