/*
 * Footer view with three states: loading shows only the progress bar, ready shows the ready hint,
 * and normal shows mNormalText. showMore and showNoMore point mNormalText at one of the caller's
 * two texts. The pull-up distance is the content's bottom margin, and hide and show collapse or
 * restore the content's height while the footer itself stays attached.
 */
package com.talnodex.cloudfarmer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;

/**
 * Load-more footer of XListView and XScrollView. Its normal hint is the caller's "more" text, or
 * the "no more" one after showNoMore.
 */
public class XListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private View mContent;
	private ProgressBar mProgress;
	private TextView mHint;
	private String mNormalText;
	private String mMoreText;
	private String mNoMoreText;
	private int mState = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		mContent = findViewById(R.id.xlistview_footer_content);
		mProgress = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
		mHint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
		mNormalText = context.getString(R.string.xlistview_footer_hint_normal);
		// Until setTexts is called, the more text is the default normal hint, so showMore restores
		// it.
		mMoreText = mNormalText;
		mNoMoreText = context.getString(R.string.xlistview_footer_hint_nomore);
	}

	public void setState(int state) {
		mState = state;
		mProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		if (state == STATE_READY) {
			mHint.setText(R.string.xlistview_footer_hint_ready);
		} else {
			mHint.setText(mNormalText);
		}
	}

	public void setTexts(String more, String noMore) {
		mMoreText = more;
		mNoMoreText = noMore;
		showMore();
	}

	public void showMore() {
		mNormalText = mMoreText;
		// Reapplying the current state shows the new text at once, except in ready, which keeps
		// the ready hint until the state changes.
		setState(mState);
	}

	public void showNoMore() {
		mNormalText = mNoMoreText;
		setState(mState);
	}

	public void setBottomMargin(int margin) {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		// Negative margins clamp to 0, so a margin above 0 always means the footer is pulled.
		lp.bottomMargin = Math.max(0, margin);
		mContent.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		// The cast expects the content's parent in xlistview_footer to be a LinearLayout.
		return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
	}

	public void hide() {
		// Height 0 rather than GONE keeps the footer row in place but empty.
		setContentHeight(0);
	}

	public void show() {
		setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void setContentHeight(int height) {
		ViewGroup.LayoutParams lp = mContent.getLayoutParams();
		lp.height = height;
		mContent.setLayoutParams(lp);
	}
}
