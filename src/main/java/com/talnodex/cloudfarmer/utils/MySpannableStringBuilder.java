/*
 * Appends text and styles only the appended range with a text appearance resource, returning
 * itself so calls can be chained.
 */
package com.talnodex.cloudfarmer.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

public class MySpannableStringBuilder extends SpannableStringBuilder {
	private final Context mContext;

	public MySpannableStringBuilder(Context context) {
		mContext = context;
	}

	public MySpannableStringBuilder append(CharSequence text, int resTextStyle) {
		int start = length();
		append(text);
		// INCLUSIVE_EXCLUSIVE means text inserted at the start of the range takes the style, while
		// text added right after it does not.
		setSpan(new TextAppearanceSpan(mContext, resTextStyle), start,
				length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return this;
	}

}
