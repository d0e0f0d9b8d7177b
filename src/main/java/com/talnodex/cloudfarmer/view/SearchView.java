/*
 * Search bar that inflates its layout and swaps the suggestion list between two adapters: the hint
 * adapter while the input is empty and the auto-complete adapter once there is text. Every text
 * change shows the list and passes the new text to the listener, which is expected to fill the
 * adapter now shown. A search from the keyboard or the icon hides the keyboard and hands over the
 * query, and cancel backs out of the hosting activity.
 */
package com.talnodex.cloudfarmer.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;

/**
 * Search bar with its result list (search_lv_tips). Each text change asks the listener for new
 * results; the search key or icon runs a search; cancel leaves the screen.
 */
public class SearchView extends LinearLayout implements View.OnClickListener {

	public interface SearchViewListener {
		void onRefreshAutoComplete(String text);

		void onSearch(String text);
	}

	private EditText etInput;
	private XListView lvTips;
	private ListAdapter hintAdapter;
	private ListAdapter autoCompleteAdapter;
	private SearchViewListener listener;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.activity_search_folloers, this);
		etInput = (EditText) findViewById(R.id.search_et_input);
		lvTips = (XListView) findViewById(R.id.search_lv_tips);
		findViewById(R.id.iv_searchmine).setOnClickListener(this);
		findViewById(R.id.bt_cancle).setOnClickListener(this);
		etInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A null adapter for the current case leaves whatever adapter the list already
				// has, and an unchanged adapter is not set again on every keystroke.
				ListAdapter a = s.length() == 0 ? hintAdapter : autoCompleteAdapter;
				if (a != null && lvTips.getAdapter() != a) {
					lvTips.setAdapter(a);
				}
				lvTips.setVisibility(VISIBLE);
				if (listener != null) {
					// The listener runs after the swap, so it sees the adapter that matches the
					// new text.
					listener.onRefreshAutoComplete(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; other actions return false and keep their
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	public void setSearchViewListener(SearchViewListener listener) {
		this.listener = listener;
	}

	/** Adapter shown while the input is empty. */
	public void setTipsHintAdapter(ListAdapter adapter) {
		hintAdapter = adapter;
		// The new adapter is applied at once only if it matches the current input; otherwise the
		// text watcher picks it up on the next change.
		if (etInput.length() == 0) {
			lvTips.setAdapter(adapter);
		}
	}

	/** Adapter shown while there is input. */
	public void setAutoCompleteAdapter(ListAdapter adapter) {
		autoCompleteAdapter = adapter;
		if (etInput.length() > 0) {
			lvTips.setAdapter(adapter);
		}
	}

	private void search() {
		InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the listener runs, whether or not a listener is set.
		im.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
		if (listener != null) {
			listener.onSearch(etInput.getText().toString());
		}
	}

	@Override
	public void onClick(View v) {
		// Only the search icon and the cancel button register this listener in the constructor, so
		// any other id is treated as cancel; outside an Activity context, cancel does nothing.
		if (v.getId() == R.id.iv_searchmine) {
			search();
		} else if (getContext() instanceof Activity) {
			((Activity) getContext()).onBackPressed();
		}
	}
}
