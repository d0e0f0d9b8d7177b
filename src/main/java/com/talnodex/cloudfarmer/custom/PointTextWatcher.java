/*
 * Filters an EditText's text in place after every change, deleting each character that breaks the
 * decimal rules.
 */
package com.talnodex.cloudfarmer.custom;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 小数输入限制：只留数字和一个小数点，小数点后最多 decimals 位，开头的 "." 补成 "0."，
 * 使文本总能被 Double.parseDouble 解析。
 */
public class PointTextWatcher implements TextWatcher {
	private final int decimals;
	private boolean editing;

	public PointTextWatcher(int decimals) {
		this.decimals = decimals;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Deleting and inserting below fire this callback again; the flag makes those nested calls
		// return at once.
		if (editing) {
			return;
		}
		editing = true;
		int dot = -1;
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			// With decimals of 0 or less no dot is ever kept.
			if (c == '.' && dot < 0 && decimals > 0) {
				dot = i++;
			} else if (c >= '0' && c <= '9' && (dot < 0 || i - dot <= decimals)) {
				i++;
			} else {
				s.delete(i, i + 1);
			}
		}
		if (dot == 0) {
			s.insert(0, "0");
		}
		editing = false;
	}
}
