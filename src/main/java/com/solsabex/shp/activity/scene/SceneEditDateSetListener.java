/*
 * Date-picker callback bound to one SceneEditActivity: it builds an unpadded year-month-day string
 * from the picker's values and lets DateUtils.formatDate normalise it before writing to
 * timeoutText.
 */
package com.solsabex.shp.activity.scene;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.app.util.DateUtils;

/**
 * Writes the picked timeout date into timeoutText as yyyy-MM-dd. A formatting failure is swallowed
 * and leaves the previous text.
 */
class SceneEditDateSetListener implements DatePickerDialog.OnDateSetListener {
	final SceneEditActivity activity;

	SceneEditDateSetListener(SceneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		try {
			// DatePicker months are zero-based
			String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			// For example, year 2015, monthOfYear 2 and day 5 give "2015-3-5", which formatDate
			// turns into "2015-03-05", as DateUtilsTest checks.
			activity.timeoutText.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
		} catch (Exception e) {
		}
	}
}
