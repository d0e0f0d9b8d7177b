/*
 * Adds an InputFilter to an EditText that strips characters isEmoji matches from typed or pasted
 * text, and shows a toast whenever it removes any.
 */
package com.talnodex.cloudfarmer.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 不允许输入表情符号的输入框
 */
public class LimitEmojiEditText extends EditText {

	public LimitEmojiEditText(Context context) {
		super(context);
		init();
	}

	public LimitEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LimitEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// keeps the filters set from XML (e.g. maxLength) and adds the emoji filter
		InputFilter[] old = getFilters();
		// The new filter runs after the existing ones.
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = null;
				// The builder is made at the first match, holding the text before it, and later
				// non-matching characters are appended; for example, "a☀b" yields "ab". Returning
				// null accepts the source as it is.
				for (int i = start; i < end; i++) {
					if (isEmoji(source.charAt(i))) {
						if (sb == null) {
							sb = new StringBuilder(source.subSequence(start, i));
						}
					} else if (sb != null) {
						sb.append(source.charAt(i));
					}
				}
				if (sb == null) {
					return null;
				}
				Toast.makeText(getContext(), "不支持输入表情", Toast.LENGTH_SHORT).show();
				return sb;
			}
		};
		setFilters(filters);
	}

	/**
	 * Tests one UTF-16 unit at a time, so every character outside the BMP goes, both halves
	 * separately. The ranges also include the zero-width joiner, the combining keycap and
	 * variation selector-16.
	 */
	private static boolean isEmoji(char c) {
		// emoji lie outside the BMP (surrogates), or are BMP symbols such as ☀ ✂ ❤ ⭐, or joiners
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
				|| c == 0x200D || c == 0x20E3 || c == 0xFE0F;
	}
}
