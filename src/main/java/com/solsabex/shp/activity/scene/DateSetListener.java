/*
 * Fills SceneAddActivity's timeoutText with the date picked in a DatePickerDialog. The date is
 * built as an unpadded year-month-day string and passed through DateUtils.formatDate; if anything
 * throws, the text keeps its old value.
 */
package com.solsabex.shp.activity.scene;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.app.util.DateUtils;

class DateSetListener implements DatePickerDialog.OnDateSetListener{
	final SceneAddActivity activity;
	
	DateSetListener(SceneAddActivity activity){
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		try {
			// DatePicker months are zero-based
			String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			this.activity.timeoutText.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
		} catch (Exception e) {
		}
	}
	
	

}
