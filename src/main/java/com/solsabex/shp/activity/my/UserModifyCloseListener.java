/*
 * Dismisses the progress dialog and finishes UserModifyActivity when the modify result dialog's
 * close button is clicked.
 */
package com.solsabex.shp.activity.my;

import android.view.View;

class UserModifyCloseListener implements View.OnClickListener {
	final UserModifyHandler handler;

	UserModifyCloseListener(UserModifyHandler handler) {
		this.handler = handler;
	}

	public void onClick(View view) {
		handler.activity.progressDialog.dismiss();
		handler.activity.finish();
	}
}
