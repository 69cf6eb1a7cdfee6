package com.dalritra.android.widget;

import java.util.Calendar;
import java.util.Date;

/**
 * Day helpers of the time wheels: the number of days of a month and a two-digit day or minute.
 */
public class DayStyle {

	/** Number of days of the month the date falls in. */
	public static int countDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Follows the calendar: February of a leap year gives 29; uses the default time zone.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 1 → "01", 12 → "12". */
	public static String FormatTime(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
