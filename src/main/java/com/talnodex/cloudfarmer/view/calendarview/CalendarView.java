/*
 * Vertical month-by-month calendar: a DirectionalViewPager whose pages are MonthView instances,
 * one per month from a min date to a max date read from XML attributes. A page position is the
 * month offset from mMinDate as computed by getMonthsSinceMinDate, and the same offset keys
 * cachedMonthView and the "month" plus position view tags. Date-selection and layout callbacks
 * from each MonthView are relayed to the listeners set on this view, and page changes report the
 * shown year and zero-based month. onDataChanged uses those positions and tags to find and resync
 * the week views affected by a date and by three day offsets taken from MatingPigService.
 */
package com.talnodex.cloudfarmer.view.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.data.MatingPigService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the MonthView callback interfaces so every page it creates can report back here and
 * be forwarded to the outside listeners.
 */
public class CalendarView extends FrameLayout implements OnDateSelectedListner, MonthView.OnMonthLayoutChanged {

	private static final String LOG_TAG = CalendarView.class.getName();

	private static final String DATE_FORMAT = "yyyy/MM/dd";

	public static final String DEFAULT_MIN_DATE = "1970/01/01";

	public static final String DEFAULT_MAX_DATE = "2900/01/01";

	/**
	 * Shared yyyy/MM/dd formatter used by both parseDate and formate.
	 */
	private static final DateFormat DATE_FORMATTER = new SimpleDateFormat(DATE_FORMAT);

	/**
	 * Lower bound of the pager: position 0 is this date's month, and any date before it makes
	 * getMonthsSinceMinDate throw.
	 */
	protected Calendar mMinDate;

	protected Calendar mMaxDate;

	private DirectionalViewPager viewpager;

	private OnMonthChangeListener onMonthChangeListener;

	private OnDaySelectedListener onDaySelectedListener;

	private OnLayoutListener onLayoutListener;

	/**
	 * Year and zero-based month (Calendar.MONTH) of the last selected page; updated only while an
	 * OnMonthChangeListener is set, and 0 before any page selection.
	 */
	private int year;

	private int month;

	private MonthViewPagerAdapter monthAdapter;

	/**
	 * Month views by page position; entries are added on instantiation and kept after destroyItem,
	 * so a revisited month reuses its view.
	 */
	private Map<Integer, MonthView> cachedMonthView;

	public interface OnMonthChangeListener {

		void onMonthChanged(int year, int month);
	}

	public interface OnDaySelectedListener {

		/**
		 * Values are passed through unchanged from the MonthView that raised onDateSelected.
		 */
		void onDaySelected(Calendar date, int focusedMonth, int weekNumber);

		void onDateDisabledSelected(int reasonResId);
	}

	public interface OnLayoutListener {
		void onLayout(int weekHeight, int height);
	}

	private CalendarView(Context context) {
		super(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Both bounds start as the current time and are then overwritten by the parsed attribute
		// or by the default string.
		if (mMinDate == null) {
			mMinDate = Calendar.getInstance();
		}

		if (mMaxDate == null) {
			mMaxDate = Calendar.getInstance();
		}

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CalendarView);

		// styleable index 8: minDate
		String minDate = typedArray.getString(8);
		// Falls back to the default when the attribute is absent, empty or not in yyyy/MM/dd form.
		if (!parseDate(minDate, mMinDate)) {
			parseDate(DEFAULT_MIN_DATE, mMinDate);
		}

		// styleable index 9: maxDate
		String maxDate = typedArray.getString(9);
		if (!parseDate(maxDate, mMaxDate)) {
			parseDate(DEFAULT_MAX_DATE, mMaxDate);
		}

		// Fails construction instead of building a pager with a negative page count.
		if (mMaxDate != null && mMaxDate.before(mMinDate)) {
			throw new IllegalArgumentException(
					"Max date cannot be before min date.");
		}

		// Attributes are all read before this point; the TypedArray must not be used after
		// recycle.
		typedArray.recycle();

		cachedMonthView = new HashMap<Integer, MonthView>();
		LayoutInflater.from(context).inflate(R.layout.calendar_view, this);

		viewpager = (DirectionalViewPager) findViewById(R.id.viewpager);
		viewpager.setOrientation(DirectionalViewPager.VERTICAL);
		// Page count spans min to max inclusive; with the defaults (1970/01 to 2900/01) that is
		// (2900 - 1970) * 12 + 0 + 1 = 11161 pages.
		monthAdapter = new MonthViewPagerAdapter(context, this.getMonthsSinceMinDate(mMaxDate) + 1);
		viewpager.setAdapter(monthAdapter);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Year and month are recomputed only inside this check, so without a listener
				// getYear and getMonth keep their old values.
				if (onMonthChangeListener != null) {
					// Cloned so mMinDate itself is never shifted; with a January min date,
					// position 14 lands on March of the following year.
					Calendar calendar = (Calendar) mMinDate.clone();
					calendar.add(Calendar.MONTH, position);
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					onMonthChangeListener.onMonthChanged(year, month);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Scroll state changes are currently ignored.
				switch (state) {

				default:
					break;
				}

			}
		});
	}

	public void setCurrentDate(Calendar date) {
		// Jumps to the page for the date's month; a date before mMinDate throws
		// IllegalArgumentException from getMonthsSinceMinDate.
		viewpager.setCurrentItem(this.getMonthsSinceMinDate(date));
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	private class MonthViewPagerAdapter extends PagerAdapter {

		private int monthCount = 1;

		private LayoutInflater inflater;

		private Context context;

		public MonthViewPagerAdapter(Context context, int monthCount) {
			this.context = context;
			inflater = LayoutInflater.from(context);

			this.monthCount = monthCount;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return this.monthCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the MonthView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MonthView view = null;
			// A cached view is reused as is, without calling init again or re-registering
			// listeners.
			if (cachedMonthView != null && cachedMonthView.get(position) != null) {
				view = cachedMonthView.get(position);
			} else {
				// A new month view is initialised with its page position and routes its callbacks
				// to this CalendarView.
				view = (MonthView) inflater.inflate(R.layout.layout_month_view,
						null);
				view.init(position);
				view.setOnDateSelectedListner(CalendarView.this);
				view.setOnMonthLayoutChanged(CalendarView.this);
			}
			// The "month" plus position tag is what onDataChanged searches for with
			// findViewWithTag.
			cachedMonthView.put(new Integer(position), view);
			view.setTag("month" + position);
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// Only detaches the view from the pager; the cache entry stays, and any exception
				// is printed and swallowed.
				if (cachedMonthView.get(position) != null) {
					MonthView view = cachedMonthView.get(position);
					container.removeView(view);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts whole calendar months and ignores the day of month: min 1970/01/01 and a date on
	 * 1971/03/20 give (1) * 12 + (2 - 0) = 14.
	 */
	public int getMonthsSinceMinDate(Calendar date) {
		if (date.before(mMinDate)) {
			throw new IllegalArgumentException("fromDate: "
					+ mMinDate.getTime() + " does not precede toDate: "
					+ date.getTime());
		}
		int minyear = mMinDate.get(Calendar.YEAR);
		int minmonth = mMinDate.get(Calendar.MONTH);
		int maxyear = date.get(Calendar.YEAR);
		int maxmonth = date.get(Calendar.MONTH);

		return (maxyear - minyear) * 12 + (maxmonth - minmonth);
	}

	/**
	 * Returns true only for a non-empty string the formatter can parse, writing the parsed time
	 * into outDate; otherwise outDate is left as it was and false is returned, with a warning
	 * logged for unparsable text.
	 */
	public static boolean parseDate(String date, Calendar outDate) {
		if (!TextUtils.isEmpty(date)) {
			try {
				Date parsedDate = DATE_FORMATTER.parse(date);
				if (outDate == null) {
					outDate = Calendar.getInstance();
				}
				outDate.setTime(parsedDate);
				return true;
			} catch (Exception e) {
				Log.w(LOG_TAG, "Date: " + date + " not in format: "
						+ DATE_FORMAT);
			}
		}
		return false;
	}

	public static String formate(Calendar date) {
		return DATE_FORMATTER.format(date.getTime());
	}

	@Override
	public void onDateSelected(Calendar date, int focusedMonth, int weekNumber) {
		// Forwarded only when a listener is set; otherwise the selection is dropped.
		if (onDaySelectedListener != null) {
			onDaySelectedListener.onDaySelected(date, focusedMonth, weekNumber);
		}
	}

	@Override
	public void onDateDisabledSelected(int reasonResId) {
		if (onDaySelectedListener != null) {
			onDaySelectedListener.onDateDisabledSelected(reasonResId);
		}
	}

	@Override
	public void onMonthLayout(int weekHeight, int height) {
		if (onLayoutListener != null) {
			onLayoutListener.onLayout(weekHeight, height);
		}
	}

	public OnMonthChangeListener getOnMonthChangeListener() {
		return onMonthChangeListener;
	}

	public void setOnMonthChangeListener(
			OnMonthChangeListener onMonthChangeListener) {
		this.onMonthChangeListener = onMonthChangeListener;
	}

	public OnDaySelectedListener getOnDaySelectedListener() {
		return onDaySelectedListener;
	}

	public void setOnDaySelectedListener(
			OnDaySelectedListener onDaySelectedListener) {
		this.onDaySelectedListener = onDaySelectedListener;
	}

	public OnLayoutListener getOnLayoutListener() {
		return onLayoutListener;
	}

	public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
		this.onLayoutListener = onLayoutListener;
	}

	/**
	 * Refreshes every visible or cached week row that may show data for the given date: the date's
	 * own week, plus the row for the same week in the neighbouring month when the week straddles a
	 * month boundary, and then the same for the date shifted by the three MatingPigService day
	 * counts.
	 */
	public void onDataChanged(Calendar date) {
		int monthPosition = this.getMonthsSinceMinDate(date);

		WeekView weekView = null;
		// If the date's month has never been instantiated nothing is refreshed, including the
		// offset dates below.
		if (cachedMonthView != null && cachedMonthView.get(monthPosition) != null) {
			int weekPosition;
			Calendar calendar = date;
			// First week of the date's month while another month is the selected page: the row
			// showing the date belongs to the previous page, so that row is synced first and then
			// the first row of the date's own month.
			if (calendar.get(Calendar.WEEK_OF_MONTH) == 1 && calendar.get(Calendar.MONTH) != this.month) {
				// A view still attached to the pager is found by tag; a detached one is taken from
				// the cache.
				MonthView monthView = (MonthView) viewpager.findViewWithTag("month" + (monthPosition - 1));
				if (monthView == null) {
					monthView = cachedMonthView.get(monthPosition - 1);
				}
				weekPosition = monthView.getWeeksSinceMinDate(date);
				weekView = (WeekView) monthView.findViewWithTag("week" + weekPosition);
				weekView.syncData();
				monthView.invalidate();
				// Stores the view found by tag back under its position so later lookups hit the
				// cache.
				cachedMonthView.put(new Integer(monthPosition - 1), monthView);

				monthView = (MonthView) viewpager.findViewWithTag("month" + (monthPosition));
				if (monthView == null) {
					monthView = cachedMonthView.get(monthPosition);
				}
				// Child 0 is treated as the month's first week row, which shows the same days as
				// the previous page's last row.
				weekView = (WeekView) monthView.getChildAt(0);
				weekView.syncData();
				monthView.invalidate();
				cachedMonthView.put(new Integer(monthPosition), monthView);
			} else {

				MonthView monthView = (MonthView) viewpager.findViewWithTag("month" + (monthPosition));
				if (monthView == null) {
					monthView = cachedMonthView.get(monthPosition);
				}
				// Otherwise the date's own month is the one shown: its row is synced, then the
				// overlapping row of a neighbour if the date is in the first or last week.
				weekPosition = monthView.getWeeksSinceMinDate(date);
				weekView = (WeekView) monthView.findViewWithTag("week" + weekPosition);
				weekView.syncData();
				monthView.invalidate();
				cachedMonthView.put(new Integer(monthPosition), monthView);
				if (calendar.get(Calendar.WEEK_OF_MONTH) == 1) {
					monthView = (MonthView) viewpager.findViewWithTag("month" + (monthPosition - 1));
					if (monthView == null) {
						monthView = cachedMonthView.get(monthPosition - 1);
					}
					// The last child is treated as the previous month's final week row, the one
					// sharing days with this month's first week.
					weekView = (WeekView) monthView.getChildAt(monthView.getChildCount() - 1);
					weekView.syncData();
					monthView.invalidate();
					cachedMonthView.put(new Integer(monthPosition - 1), monthView);
				} else if (calendar.get(Calendar.WEEK_OF_MONTH) == calendar.getActualMaximum(Calendar.WEEK_OF_MONTH)) {
					monthView = (MonthView) viewpager.findViewWithTag("month" + (monthPosition + 1));
					if (monthView == null) {
						monthView = cachedMonthView.get(monthPosition + 1);
					}
					if (monthView != null) {
						weekView = (WeekView) monthView.getChildAt(0);
						weekView.syncData();
						monthView.invalidate();
					}
				}

			}

			/** 同步 date 加 getPig_days() 天所在周的视图及相邻月份的视图 **/
			Calendar calendar1 = (Calendar) date.clone();
			// Shifting by days lets the target roll into a later month or year, so its page
			// position is recomputed below.
			calendar1.add(Calendar.DAY_OF_MONTH, MatingPigService.getPig_days());
			int monthPos = this.getMonthsSinceMinDate(calendar1);
			// Unlike the date's own month, a missing view for the shifted date is simply skipped.
			MonthView checkedMonth = (MonthView) viewpager.findViewWithTag("month" + monthPos);
			if (checkedMonth == null) {
				checkedMonth = cachedMonthView.get(monthPos);
			}
			if (checkedMonth != null) {
				int weekPos = checkedMonth.getWeeksSinceMinDate(calendar1);
				WeekView checkedWeek = (WeekView) checkedMonth.findViewWithTag("week" + weekPos);
				checkedWeek.syncData();
				checkedMonth.invalidate();
				cachedMonthView.put(new Integer(monthPos), checkedMonth);

				// WEEK_OF_MONTH of the shifted date decides which neighbouring page shares its
				// week row, just as for the original date.
				int markedWeekOfMonth = calendar1.get(Calendar.WEEK_OF_MONTH);
				// 第一周
				if (markedWeekOfMonth == 1) {
					// The shifted date is in its month's first week, so the previous page's last
					// row is synced too.
					checkedMonth = (MonthView) viewpager.findViewWithTag("month" + (monthPos - 1));
					if (checkedMonth == null) {
						checkedMonth = cachedMonthView.get(monthPos - 1);
					}
					if (checkedMonth != null) {
						checkedWeek = (WeekView) checkedMonth.getChildAt(checkedMonth.getChildCount() - 1);
						checkedWeek.syncData();
						checkedMonth.invalidate();

					}
				} else if (markedWeekOfMonth == calendar1.getActualMaximum(Calendar.WEEK_OF_MONTH)) {
					// The shifted date is in its month's last week, so the next page's first row
					// is synced too.
					checkedMonth = (MonthView) viewpager.findViewWithTag("month" + (monthPos + 1));
					if (checkedMonth == null) {
						checkedMonth = cachedMonthView.get(monthPos + 1);
					}
					if (checkedMonth != null) {
						checkedWeek = (WeekView) checkedMonth.getChildAt(0);
						checkedWeek.syncData();
						checkedMonth.invalidate();

					}
				}
			}
			/** 同步 date 加 getFirstCheckDays() 天所在周的视图及相邻月份的视图 **/
			calendar1 = (Calendar) date.clone();
			// Same steps as the block above, applied with the first-check day offset.
			calendar1.add(Calendar.DAY_OF_MONTH, MatingPigService.getFirstCheckDays());
			monthPos = this.getMonthsSinceMinDate(calendar1);
			checkedMonth = (MonthView) viewpager.findViewWithTag("month" + monthPos);
			if (checkedMonth == null) {
				checkedMonth = cachedMonthView.get(monthPos);
			}
			if (checkedMonth != null) {
				int weekPos = checkedMonth.getWeeksSinceMinDate(calendar1);
				WeekView checkedWeek = (WeekView) checkedMonth.findViewWithTag("week" + weekPos);
				checkedWeek.syncData();
				checkedMonth.invalidate();
				cachedMonthView.put(new Integer(monthPos), checkedMonth);

				int markedWeekOfMonth = calendar1.get(Calendar.WEEK_OF_MONTH);
				// 第一周
				if (markedWeekOfMonth == 1) {
					checkedMonth = (MonthView) viewpager.findViewWithTag("month" + (monthPos - 1));
					if (checkedMonth == null) {
						checkedMonth = cachedMonthView.get(monthPos - 1);
					}
					if (checkedMonth != null) {
						checkedWeek = (WeekView) checkedMonth.getChildAt(checkedMonth.getChildCount() - 1);
						checkedWeek.syncData();
						checkedMonth.invalidate();

					}
				} else if (markedWeekOfMonth == calendar1.getActualMaximum(Calendar.WEEK_OF_MONTH)) {
					checkedMonth = (MonthView) viewpager.findViewWithTag("month" + (monthPos + 1));
					if (checkedMonth == null) {
						checkedMonth = cachedMonthView.get(monthPos + 1);
					}
					if (checkedMonth != null) {
						checkedWeek = (WeekView) checkedMonth.getChildAt(0);
						checkedWeek.syncData();
						checkedMonth.invalidate();

					}
				}
			}
			/** 同步 date 加 getSecondCheckDays() 天所在周的视图及相邻月份的视图 **/
			calendar1 = (Calendar) date.clone();
			// Same steps again with the second-check day offset.
			calendar1.add(Calendar.DAY_OF_MONTH, MatingPigService.getSecondCheckDays());
			monthPos = this.getMonthsSinceMinDate(calendar1);
			checkedMonth = (MonthView) viewpager.findViewWithTag("month" + monthPos);
			if (checkedMonth == null) {
				checkedMonth = cachedMonthView.get(monthPos);
			}
			if (checkedMonth != null) {
				int weekPos = checkedMonth.getWeeksSinceMinDate(calendar1);
				WeekView checkedWeek = (WeekView) checkedMonth.findViewWithTag("week" + weekPos);
				checkedWeek.syncData();
				checkedMonth.invalidate();
				cachedMonthView.put(new Integer(monthPos), checkedMonth);

				int markedWeekOfMonth = calendar1.get(Calendar.WEEK_OF_MONTH);
				// 第一周
				if (markedWeekOfMonth == 1) {
					checkedMonth = (MonthView) viewpager.findViewWithTag("month" + (monthPos - 1));
					if (checkedMonth == null) {
						checkedMonth = cachedMonthView.get(monthPos - 1);
					}
					if (checkedMonth != null) {
						checkedWeek = (WeekView) checkedMonth.getChildAt(checkedMonth.getChildCount() - 1);
						checkedWeek.syncData();
						checkedMonth.invalidate();

					}
				} else if (markedWeekOfMonth == calendar1.getActualMaximum(Calendar.WEEK_OF_MONTH)) {
					checkedMonth = (MonthView) viewpager.findViewWithTag("month" + (monthPos + 1));
					if (checkedMonth == null) {
						checkedMonth = cachedMonthView.get(monthPos + 1);
					}
					if (checkedMonth != null) {
						checkedWeek = (WeekView) checkedMonth.getChildAt(0);
						checkedWeek.syncData();
						checkedMonth.invalidate();

					}
				}
			}
		}
	}
}
