/*
 * Breaks an instant into calendar fields for a given time zone, or the default zone when the zone
 * is null, and formats those fields as compact timestamps, month/year labels and readable date and
 * time strings. toDate rebuilds a Date from the stored fields in the same zone.
 */
package com.pribevio.yp.mypcard.utility;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateTime {
	private static String[] WEEKDAYS = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

	public final int year;
	/**
	 * Zero-based, as Calendar.MONTH is, so January is 0 and every formatter adds one before
	 * printing.
	 */
	public final int month;
	public final int day;
	/**
	 * Calendar.DAY_OF_WEEK value, where Sunday is 1 and Saturday is 7.
	 */
	public final int weekday;
	public final int hour;
	public final int minute;
	public final int second;
	public final String timeZone;

	public DateTime (Date date, String timeZone) {
		this.timeZone = timeZone;
		// A zone ID that TimeZone does not recognize gives GMT rather than an error.
		Calendar cal = timeZone == null ? Calendar.getInstance() : Calendar.getInstance(TimeZone.getTimeZone(timeZone));
		cal.setTime(date);

		this.year = cal.get(Calendar.YEAR);
		this.month = cal.get(Calendar.MONTH);
		this.day = cal.get(Calendar.DAY_OF_MONTH);
		this.weekday = cal.get(Calendar.DAY_OF_WEEK);
		this.hour = cal.get(Calendar.HOUR_OF_DAY);
		this.minute = cal.get(Calendar.MINUTE);
		this.second = cal.get(Calendar.SECOND);
	}

	public DateTime (long time, String timeZone) {
		this(new Date(time), timeZone);
	}

	/**
	 * Milliseconds are never set, so they keep the value that getInstance took from the current
	 * time. A null zone uses the device default zone, as in the constructor.
	 */
	public Date toDate () {
		Calendar cal = timeZone == null ? Calendar.getInstance() : Calendar.getInstance(TimeZone.getTimeZone(timeZone));
		cal.set(Calendar.YEAR, this.year);
		cal.set(Calendar.MONTH, this.month);
		cal.set(Calendar.DAY_OF_MONTH, this.day);
		cal.set(Calendar.HOUR_OF_DAY, this.hour);
		cal.set(Calendar.MINUTE, this.minute);
		cal.set(Calendar.SECOND, this.second);

		return cal.getTime();
	}	
	/**
	 * Builds yyMMddHHmmss with each field zero-padded to two digits; for example, hour 9 and
	 * minute 5 become "09" and "05".
	 */
	public String toTimestampString () {
		String year = Integer.toString(this.year);
		// Drops the first two characters, so a four-digit year keeps its last two digits, while a
		// year of two digits or fewer is left as is.
		if (year.length() > 2){
			year = year.substring(2, year.length());
		}
		String month = Integer.toString(this.month+1);
		if (month.length() == 1){
			month = new StringBuffer("0").append(month).toString();
		}
		String day = Integer.toString(this.day);
		if (day.length() == 1){
			day = new StringBuffer("0").append(day).toString();
		}
		String hour = Integer.toString(this.hour);
		if (hour.length() == 1){
			hour = new StringBuffer("0").append(hour).toString();
		}
		String minute = Integer.toString(this.minute);
		if (minute.length() == 1){
			minute = new StringBuffer("0").append(minute).toString();
		}
		String second = Integer.toString(this.second);
		if (second.length() == 1){
			second = new StringBuffer("0").append(second).toString();
		}
		return new StringBuffer(year).append(month).append(day).append(hour).append(minute).append(second).toString();
	}
	/**
	 * Gives MM/yy, with the month padded and the year cut as in toTimestampString.
	 */
	public String toMonthString () {
		String year = Integer.toString(this.year);
		if (year.length() > 2){
			year = year.substring(2, year.length());
		}
		String month = Integer.toString(this.month+1);
		if (month.length() == 1){
			month = new StringBuffer("0").append(month).toString();
		}
		return new StringBuffer(month).append("/").append(year).toString();
	}
	/**
	 * Unpadded day/month/year with the full year, so day 5 with month field 0 prints as 5/1/
	 * followed by the year.
	 */
	public String toDateString () {
		return new StringBuffer(Integer.toString(this.day)).append("/").append(this.month + 1).append("/").append(Integer.toString(this.year)).toString();
	}

	/**
	 * Fields are not padded, so 9:05:07 prints as 9:5:7.
	 */
	public String toTimeString () {
		return new StringBuffer(Integer.toString(this.hour)).append(":").append(Integer.toString(this.minute)).append(":").append(Integer.toString(this.second)).toString();
	}

	public String toString () {
		return new StringBuffer(toDateString()).append(" ").append(toTimeString()).toString();
	}
}
