/*
 * Gathers small helpers: a mainland mobile number check, saving and checking certification details
 * in a private preferences file, and two dialogs that let the user pick a number digit by digit.
 * The dialogs keep the current digits and their combined value in static fields, which the
 * pickers' listeners rebuild on every change. On confirmation, the positive button writes that
 * value into a TextView, and, depending on an integer type code, also into a bean, the fodder
 * preference store or static counters of two activities. Because those fields are static, opening
 * a second dialog of the same kind resets the state shared with any dialog already open.
 */
package com.talnodex.cloudfarmer.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.AddMinusPigletActivity;
import com.talnodex.cloudfarmer.activity.AddMinusSowActivity;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.bean.PigFeedFodder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * 设置手机号码的正则表达式
	 */
	public static boolean phoneNumMatcher(String phoneNum) {
		boolean isMathcer = false;
		// Null or empty input is rejected without compiling the pattern.
		if (phoneNum == null || phoneNum.equals("")) {
			isMathcer = false;
		} else {
			// Accepts an optional plus sign and an optional 86, then 11 digits starting with 13,
			// 14, 15, 17 or 18. In the 15 branch the class excludes 4, commas and non-digits, so
			// numbers starting 154 fail. Example: +8613812345678 matches.
			Pattern p = Pattern
					.compile("^\\+?(86)?((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
			Matcher m = p.matcher(phoneNum);
			isMathcer = m.matches();
		}
		return isMathcer;
	}

	/* 保存认证信息 */
	public static void saveCertifyInfo(Context context, String farmProvince,
			String farmCity, String farmCounty, String farmTownship,
			String farmAddress, String farmerName, String farmerMobile,
			String bisName, String bisMobile) {
		SharedPreferences sp = context.getSharedPreferences(
				"certifyInfo_preferences", context.MODE_PRIVATE);
		// Clearing first drops keys from earlier saves. Each put is committed separately and
		// synchronously.
		sp.edit().clear().commit();
		sp.edit().putString("farmProvince", farmProvince).commit();
		sp.edit().putString("farmCity", farmCity).commit();
		sp.edit().putString("farmCounty", farmCounty).commit();
		sp.edit().putString("farmTownship", farmTownship).commit();
		sp.edit().putString("farmAddress", farmAddress).commit();
		sp.edit().putString("farmerName", farmerName).commit();
		sp.edit().putString("farmerMobile", farmerMobile).commit();
		sp.edit().putString("bisName", bisName).commit();
		sp.edit().putString("bisMobile", bisMobile).commit();
	}

	/* 查询是否已经完成认证信息的填写 */
	public static boolean isFinishCertifyInfo(Context context,
			boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(
				"certifyInfo_preferences", context.MODE_PRIVATE);
		// The condition reads bisName in both operands, so bisName is the only field required
		// here. The flag then picks which pair must also be non-empty: true needs farmProvince and
		// farmAddress, false needs farmerName and farmerMobile. Missing keys read as empty
		// strings.
		if (!("".equals(sp.getString("bisName", "")))
				&& !("".equals(sp.getString("bisName", "")))) {
			if (flag) {
				if (!("".equals(sp.getString("farmProvince", "")))
						&& !("".equals(sp.getString("farmAddress", "")))) {
					return true;
				} else {
					return false;
				}

			} else {
				if (!("".equals(sp.getString("farmerName", "")))
						&& !("".equals(sp.getString("farmerMobile", "")))) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Shared state of showNumberPicker: the three digit wheels, their current digits, and the sum
	 * that the confirm button applies.
	 */
	private static NumberPicker number1;
	private static NumberPicker number2;
	private static NumberPicker number3;
	private static int integerHundreds = 0;
	private static int integerTens = 0;
	private static int integerUnits = 0;
	private static int sum;

	/** 数值选择器 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showNumberPicker(final String code, final int type,
			final Object item, final View v, Context context, int length,
			int minValue, int preValue) {
		// The digits are reset before each show so that values from an earlier dialog don't carry
		// over. Example: preValue 257 gives hundreds 2, tens 5 and units 7.
		integerHundreds = 0;
		integerTens = 0;
		integerUnits = 0;
		if (preValue > 0) {// 设置默认值
			integerHundreds = preValue / 100;
			integerTens = (preValue - integerHundreds * 100) / 10;
			integerUnits = preValue - integerHundreds * 100 - integerTens * 10;
		}
		// sum starts as preValue itself, so confirming without turning any wheel applies the
		// original value. A negative preValue leaves all digits at 0 while sum stays negative.
		sum = preValue;
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout picker = (LinearLayout) inflater.inflate(
				R.layout.three_number_picker, null);
		number1 = (NumberPicker) picker.findViewById(R.id.number1);
		number2 = (NumberPicker) picker.findViewById(R.id.number2);
		number3 = (NumberPicker) picker.findViewById(R.id.number3);
		number1.getChildAt(0).setFocusable(false);
		number2.getChildAt(0).setFocusable(false);
		number3.getChildAt(0).setFocusable(false);
		number1.setMaxValue(9);
		number1.setMinValue(0);
		number2.setMaxValue(9);
		number3.setMaxValue(9);
		number2.setMinValue(0);
		number3.setMinValue(0);
		number1.setValue(integerHundreds);
		number2.setValue(integerTens);
		number3.setValue(integerUnits);
		number1.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				// Each listener replaces one digit and rebuilds sum from all three. Example:
				// digits 2, 5, 7 with tens changed to 0 give 207.
				integerHundreds = newVal;
				sum = integerHundreds * 100 + integerTens * 10 + integerUnits;
			}
		});
		number2.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				integerTens = newVal;
				sum = integerHundreds * 100 + integerTens * 10 + integerUnits;
			}
		});
		number3.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				integerUnits = newVal;
				sum = integerHundreds * 100 + integerTens * 10 + integerUnits;
			}
		});

		AlertDialog dialog = new AlertDialog.Builder(context).setView(picker)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// type selects the target: 0 sets the fodder amount in bags, 3 the batch
						// stock in head, 4 the average weight, and 1 saves the fodder price. Types
						// 5, 6 and 7 only set text, and 8 to 11 also set static counters on the
						// sow and piglet activities. Any other value just dismisses. v must be a
						// TextView for every handled type.
						if (type == 0) {
							if (item instanceof PigFeedFodder) {
								((PigFeedFodder) item).setFodderAmount(sum);
							}
							((TextView) v).setText(sum + "包");
						} else if (type == 3) {
							if (item instanceof PigBatch) {
								((PigBatch) item).setStock(sum);
							}
							((TextView) v).setText(sum + "头");
						} else if (type == 5){
							((TextView) v).setText(sum + "头");
						} else if (type == 6) {
							((TextView) v).setText(sum + "头");
						} else if (type == 4) {
							if (item instanceof PigBatch) {
								((PigBatch) item).setAvgWeight(sum);
							}
							((TextView) v).setText(sum + "公斤/头");
						} else if (type == 1) {
							// The price is stored even when sum is 0, but the text is updated only
							// for non-zero values, so the view keeps its previous text.
							FodderSharedPrefUtils.saveFodderPrice(code, sum);
							if (sum != 0) {
								((TextView) v).setText(sum + "元/包");
							}
						} else if (type == 7) {
							((TextView) v).setText("" + sum);
						} else if (type == 8) {
							AddMinusSowActivity.addSow = sum;
							((TextView) v).setText("今天补充了" + sum + "头");
						} else if (type == 9){
							AddMinusSowActivity.birthSow = sum;
							((TextView) v).setText("今天有" + sum + "头分娩");
						} else if (type == 10) {
							AddMinusSowActivity.breedingSow = sum;
							((TextView) v).setText("今天有" + sum + "头已配种");
						} else if (type == 11) {
							AddMinusPigletActivity.addPiglet = sum;
							((TextView) v).setText("今天生了" + sum + "头");
						}
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Shared state of showPointNumberPicker: three integer digits, one tenths digit, and the
	 * resulting float total.
	 */
	private static NumberPicker num1;
	private static NumberPicker num2;
	private static NumberPicker num3;
	private static NumberPicker point1;
	private static TextView tvPoint;
	private static int pointHundreds = 0;// 百位
	private static int pointTens = 0;// 十位
	private static int pointUnits = 0;// 个位
	private static int pointDecimal = 0;// 小数点
	private static float total;

	/** 点数选择器 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showPointNumberPicker(final String code, final int type,
			final Object item, final View v, Context context, int length,
			int minValue, float preValue) {
		pointHundreds = 0;
		pointTens = 0;
		pointUnits = 0;
		pointDecimal = 0;
		// Example: preValue 123.4f gives 1, 2 and 3. The leftover 0.39999 is multiplied by 10 and
		// has 0.5 added before truncation, so the tenths digit is 4 rather than 3.
		if (preValue > 0) {// 设置默认值
			pointHundreds = (int) (preValue / 100);
			pointTens = (int) ((preValue - pointHundreds * 100) / 10);
			pointUnits = (int) (preValue - pointHundreds * 100 - pointTens * 10);
			pointDecimal = (int) ((preValue - pointHundreds * 100 - pointTens
					* 10 - pointUnits) * 10 + 0.5);
		}
		// total starts as preValue exactly, so confirming without changes keeps any precision
		// beyond one decimal.
		total = preValue;
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout picker = (LinearLayout) inflater.inflate(
				R.layout.three_point_picker, null);
		num1 = (NumberPicker) picker.findViewById(R.id.number1);
		num2 = (NumberPicker) picker.findViewById(R.id.number2);
		num3 = (NumberPicker) picker.findViewById(R.id.number3);
		tvPoint = (TextView) picker.findViewById(R.id.tvPoint);
		point1 = (NumberPicker) picker.findViewById(R.id.point1);
		num1.getChildAt(0).setFocusable(false);
		num2.getChildAt(0).setFocusable(false);
		num3.getChildAt(0).setFocusable(false);
		point1.getChildAt(0).setFocusable(false);
		num1.setMaxValue(9);
		num1.setMinValue(0);
		num2.setMaxValue(9);
		num3.setMaxValue(9);
		point1.setMaxValue(9);
		num2.setMinValue(0);
		num3.setMinValue(0);
		point1.setMinValue(0);
		num1.setValue(pointHundreds);
		num2.setValue(pointTens);
		num3.setValue(pointUnits);
		point1.setValue(pointDecimal);
		num1.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				pointHundreds = newVal;
				// Rebuilt as hundreds times 100 plus tens times 10 plus units plus tenths times
				// 0.1. Example: digits 0, 4, 5 with tenths 6 give 45.6.
				total = pointHundreds * 100 + pointTens * 10 + pointUnits
						+ pointDecimal * 0.1f;
			}
		});
		num2.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				pointTens = newVal;
				total = pointHundreds * 100 + pointTens * 10 + pointUnits
						+ pointDecimal * 0.1f;
			}
		});
		num3.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				pointUnits = newVal;
				total = pointHundreds * 100 + pointTens * 10 + pointUnits
						+ pointDecimal * 0.1f;
			}
		});
		point1.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				pointDecimal = newVal;
				total = pointHundreds * 100 + pointTens * 10 + pointUnits
						+ pointDecimal * 0.1f;
			}
		});

		AlertDialog dialog = new AlertDialog.Builder(context).setView(picker)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Type 4 sets the weight per head, 1 stores the price, 2 stores the spec
						// in kilograms per bag as a float, and 7 only sets text. For types 1, 2
						// and 7, a zero total leaves the text unchanged.
						if (type == 4) {
							if (item instanceof PigBatch) {
								((PigBatch) item).setAvgWeight(total);
							}
							((TextView) v).setText(total + "公斤/头");
						} else if (type == 1) {
							// Adding 0.5 before the int cast rounds half up for non-negative
							// totals. Example: 12.5 stores 13 while the view shows 12.5.
							FodderSharedPrefUtils.saveFodderPrice(code,
									(int) (total + 0.5));
							if (total != 0) {
								((TextView) v).setText(total + "元/包");
							}
						} else if (type == 2) {
							FodderSharedPrefUtils.saveFodderSpce(code, total);
							if (total != 0) {
								((TextView) v).setText(total + "公斤/包");
							}
						} else if (type == 7) {
							if (total != 0) {
								((TextView) v).setText("" + total);
							}
						}
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

}
