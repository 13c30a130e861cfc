/*
 * Click handler for the task progress dialog's Cancel button; it only dismisses the dialog given
 * at construction.
 */
package com.solsabex.shp.dialog;

import android.view.View;

class TaskProgressCancelClickListener implements View.OnClickListener {
	private final TaskProgressDialog dialog;
	TaskProgressCancelClickListener(TaskProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
