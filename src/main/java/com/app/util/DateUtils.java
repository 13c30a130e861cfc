package com.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static String now() {
		return formatDefault(new Date());
	}

	public static String formatDefault(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * @param pattern
	 *            "yyyy-MM-dd HH:mm:ss"
	 */
	public static String format(Date date, String pattern) {
		String re = "";
		// A null date gives "".
		if (date != null) {
			// A new formatter is built on each call, so no instance is shared between threads.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			re = sdf.format(date);
		}
		return re;
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** 当前日期 "yyyy-MM-dd" */
	public static String getCurrentDate() {
		return format(new Date(), "yyyy-MM-dd");
	}

	public static Date parseDate(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(date);
	}

	/** 按 pattern 解析日期字符串, 再按 pattern 输出, 如 "2015-3-5" -> "2015-03-05" */
	public static String formatDate(String date, String pattern) throws ParseException {
		return format(parseDate(date, pattern), pattern);
	}

	/** date 加 days 天, "yyyy-MM-dd HH:mm:ss" */
	public static String formatDayOffset(Date date, int days) {
		return formatOffset(date, Calendar.DAY_OF_MONTH, days);
	}

	/** date 加 hours 小时, "yyyy-MM-dd HH:mm:ss" */
	public static String formatHourOffset(Date date, int hours) {
		return formatOffset(date, Calendar.HOUR_OF_DAY, hours);
	}

	/** date 加 count 个半小时, "yyyy-MM-dd HH:mm:ss" */
	public static String formatHalfHourOffset(Date date, int count) {
		return formatOffset(date, Calendar.MINUTE, count * 30);
	}

	/** date 加 count 个十分钟, "yyyy-MM-dd HH:mm:ss" */
	public static String formatTenMinuteOffset(Date date, int count) {
		return formatOffset(date, Calendar.MINUTE, count * 10);
	}

	private static String formatOffset(Date date, int field, int amount) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(field, amount);
		return formatDefault(cal.getTime());
	}
}
