/*
 * Checks DateUtils's offset formatters and formatDate against one fixed instant, which base()
 * parses anew for each assertion so that none of them depends on another's input.
 */
package com.app.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

	private static Date base() throws Exception {
		return DateUtils.parseDate("2015-03-02 14:30:00", "yyyy-MM-dd HH:mm:ss");
	}

	@Test
	public void offsetsStepByDayHourHalfHourAndTenMinutes() throws Exception {
		// Two days back crosses into the previous month and lands on the 28th, because that
		// February has 28 days.
		assertEquals("2015-02-28 14:30:00", DateUtils.formatDayOffset(base(), -2));
		assertEquals("2015-03-01 14:30:00", DateUtils.formatHourOffset(base(), -24));
		// Half-hour steps: −2 means one hour back.
		assertEquals("2015-03-02 13:30:00", DateUtils.formatHalfHourOffset(base(), -2));
		// Ten-minute steps: −3 is 30 minutes back and +1 is 10 minutes forward.
		assertEquals("2015-03-02 14:00:00", DateUtils.formatTenMinuteOffset(base(), -3));
		assertEquals("2015-03-02 14:40:00", DateUtils.formatTenMinuteOffset(base(), 1));
	}

	@Test
	public void formatDatePadsMonthAndDay() throws Exception {
		assertEquals("2015-03-05", DateUtils.formatDate("2015-3-5", "yyyy-MM-dd"));
		assertEquals("2015-03-05", DateUtils.formatDate("2015-03-05 08:00:00", "yyyy-MM-dd"));
	}
}
