/*
 * Shows a time picked in a time dialog in the activity's time field.
 */
package com.solsabex.shp.activity.scene;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class SceneEditTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SceneEditActivity activity;
	
	SceneEditTimeSetListener(SceneEditActivity activity) {
		this.activity = activity;
	}

	/**
	 * 设置时间
	 */
	@Override
	public void onTimeSet(TimePicker tp, int hour, int min) {
		// Values below 10 get a leading zero, so hour 9 and minute 5 give "09:05", while 14 and 30
		// give "14:30".
		activity.timeText.setText(new StringBuilder().append(hour<10?"0"+hour:hour)
				.append(":").append(min<10?"0"+min:min).toString());
	}
}
