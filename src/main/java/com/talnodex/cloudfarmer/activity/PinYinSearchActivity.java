package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 按拼音排序、可搜索的名称列表，右侧字母索引条。子类给出名称（getNames），可在 initView 里加表头，
 * 点中一项时收到 pinYinOnItemClick(名称)。
 */
public abstract class PinYinSearchActivity extends BaseActivity {
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

	protected ListView sortListView;
	private TextView dialog;
	private final List<Entry> all = new ArrayList<Entry>();
	private final List<Entry> shown = new ArrayList<Entry>();
	private BaseAdapter adapter;

	private static class Entry {
		String name, letter;
		List<String> pinyins, initials;
	}

	/** 在设置列表适配器之前调用，子类可在此加表头 */
	protected abstract void initView();

	protected abstract void pinYinOnItemClick(String name);

	protected abstract String[] getNames();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinyin_search);
		sortListView = (ListView) findViewById(R.id.sortlist);
		dialog = (TextView) findViewById(R.id.dialog);
		initView();

		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		for (String name : getNames()) {
			all.add(toEntry(name, format));
		}
		Collections.sort(all, new Comparator<Entry>() {
			@Override
			public int compare(Entry a, Entry b) {
				int c = LETTERS.indexOf(a.letter) - LETTERS.indexOf(b.letter);
				return c != 0 ? c : a.pinyins.get(0).compareTo(b.pinyins.get(0));
			}
		});
		shown.addAll(all);

		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return shown.size();
			}

			@Override
			public Object getItem(int position) {
				return shown.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.phone_constacts_item, parent, false);
				}
				Entry e = shown.get(position);
				TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
				// 每个字母的第一项显示字母标题
				boolean first = position == 0 || !shown.get(position - 1).letter.equals(e.letter);
				catalog.setVisibility(first ? View.VISIBLE : View.GONE);
				catalog.setText(e.letter);
				((TextView) convertView.findViewById(R.id.title)).setText(e.name);
				return convertView;
			}
		};
		sortListView.setAdapter(adapter);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 表头的项不是 Entry
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Entry) {
					pinYinOnItemClick(((Entry) item).name);
				}
			}
		});

		((EditText) findViewById(R.id.filter_edit)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString().trim().toLowerCase());
			}
		});
		initSideBar((LinearLayout) findViewById(R.id.sidrbar));
	}

	private static Entry toEntry(String name, HanyuPinyinOutputFormat format) {
		// 多音字的各种读法都保留（最多 16 种组合），排序用每个字的第一个读音
		List<String> py = new ArrayList<String>();
		List<String> initials = new ArrayList<String>();
		py.add("");
		initials.add("");
		for (char c : name.toCharArray()) {
			Set<String> readings = new LinkedHashSet<String>();
			try {
				String[] p = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (p != null) {
					readings.addAll(Arrays.asList(p));
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (readings.isEmpty()) {
				readings.add(String.valueOf(Character.toLowerCase(c)));
			}
			List<String> nextPy = new ArrayList<String>();
			List<String> nextInitials = new ArrayList<String>();
			for (int i = 0; i < py.size(); i++) {
				for (String r : readings) {
					if (nextPy.size() < 16) {
						nextPy.add(py.get(i) + r);
						nextInitials.add(initials.get(i) + r.charAt(0));
					}
				}
			}
			py = nextPy;
			initials = nextInitials;
		}
		Entry e = new Entry();
		e.name = name;
		e.pinyins = py;
		e.initials = initials;
		String first = py.get(0);
		String letter = first.length() > 0 ? first.substring(0, 1).toUpperCase() : "#";
		e.letter = letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter : "#";
		return e;
	}

	private static boolean anyStartsWith(List<String> list, String q) {
		for (String s : list) {
			if (s.startsWith(q)) {
				return true;
			}
		}
		return false;
	}

	/** 按名称、全拼前缀或首字母前缀过滤（任一读音） */
	private void filter(String q) {
		shown.clear();
		for (Entry e : all) {
			if (q.length() == 0 || e.name.contains(q) || anyStartsWith(e.pinyins, q) || anyStartsWith(e.initials, q)) {
				shown.add(e);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void initSideBar(LinearLayout bar) {
		for (int i = 0; i < LETTERS.length(); i++) {
			TextView tv = new TextView(this);
			tv.setText(LETTERS.substring(i, i + 1));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(11);
			tv.setTextColor(Color.GRAY);
			bar.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		bar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundColor(Color.TRANSPARENT);
					dialog.setVisibility(View.GONE);
					return true;
				}
				v.setBackgroundResource(R.drawable.sidebar_background);
				int i = v.getHeight() > 0 ? (int) (event.getY() / v.getHeight() * LETTERS.length()) : -1;
				if (i >= 0 && i < LETTERS.length()) {
					String letter = LETTERS.substring(i, i + 1);
					dialog.setText(letter);
					dialog.setVisibility(View.VISIBLE);
					for (int k = 0; k < shown.size(); k++) {
						if (shown.get(k).letter.equals(letter)) {
							sortListView.setSelection(k + sortListView.getHeaderViewsCount());
							break;
						}
					}
				}
				return true;
			}
		});
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
		// 名称来自本地数据库，网络变化不影响本页
	}
}
