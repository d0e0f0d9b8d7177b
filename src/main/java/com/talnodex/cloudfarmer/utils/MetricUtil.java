/*
 * Converts a size in density-independent pixels to whole pixels using the screen density. Example:
 * 10 dp at density 2.0 gives 20. Fractions are truncated.
 */
package com.talnodex.cloudfarmer.utils;

import android.content.Context;
import android.util.TypedValue;

public class MetricUtil {

    public static int dipToPx(Context context, float fpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fpValue, context.getResources().getDisplayMetrics());
    }

}
