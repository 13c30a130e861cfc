package com.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static String now() {
		return formatDefault(new Date());
	}

	public static String formatDefault(Date date) {
		return format2(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * @param formart
	 *            "yyyy-MM-dd HH:mm:ss"
	 */
	public static String format2(Date date, String formart) {
		String re = "";
		// A null date gives "".
		if (date != null) {
			// A new formatter is built on each call, so no instance is shared between threads.
			SimpleDateFormat sdf = new SimpleDateFormat(formart);
			re = sdf.format(date);
		}
		return re;
	}
}
