/*
 * ListView that feeds every touch to a shared XPullHelper before normal dispatch, and adds the
 * helper's header as the first row and its footer as the last, neither selectable. The helper asks
 * this list whether it sits at either end and reports refresh and load-more through the listener.
 * The public methods forward to the helper, its header or its footer.
 */
package com.talnodex.cloudfarmer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh and pull-up (or tap) load more. The refresh header is the
 * first row, so item positions start at 1.
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final XPullHelper mPull;
	private IXListViewListener mListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = new XPullHelper(this, new XPullHelper.Host() {
			@Override
			public boolean atTop() {
				// Position 0 is the refresh header, so this holds once the header row is on
				// screen.
				return getFirstVisiblePosition() == 0;
			}

			@Override
			public boolean atBottom() {
				// The count includes header and footer, so the last index is the footer row.
				return getLastVisiblePosition() == getCount() - 1;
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
		addHeaderView(mPull.header, null, false);
		addFooterView(mPull.footer, null, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mPull.onTouch(ev);
		// The helper never consumes the event, so the list still scrolls and clicks as usual.
		return super.dispatchTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setLoadEnable(enable);
	}

	public boolean getPullLoadEnable() {
		return mPull.loadEnabled;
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

	/** Footer texts: the one while more can load, and the one once nothing more came. */
	public void setFootText(String more, String noMore) {
		mPull.footer.setTexts(more, noMore);
	}

	public void setFootTextMore() {
		mPull.footer.showMore();
	}

	public void setFootNoMoreText() {
		mPull.footer.showNoMore();
	}
}
