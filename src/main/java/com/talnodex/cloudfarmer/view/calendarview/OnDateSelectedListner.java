/*
 * Callbacks through which calendar rows and months report taps on enabled or disabled days.
 */
package com.talnodex.cloudfarmer.view.calendarview;

import java.util.Calendar;

public interface OnDateSelectedListner {
    void onDateSelected(Calendar CalendarDay, int month, int dayOfMonth);

    void onDateDisabledSelected(int day);
}
