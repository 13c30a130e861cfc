/*
 * Click handler for the task progress dialog's close button; it only dismisses the dialog given at
 * construction.
 */
package com.solsabex.shp.dialog;

import android.view.View;

class TaskProgressCloseClickListener implements View.OnClickListener {
	private final TaskProgressDialog dialog;
	TaskProgressCloseClickListener(TaskProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
