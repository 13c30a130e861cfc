/*
 * Click handler for the edit dialog's OK button; it only dismisses the dialog, without reading the
 * input.
 */
package com.solsabex.shp.dialog;

import android.view.View;

class EditDialogOkClickListener implements View.OnClickListener {
	private final EditDialog dialog;
	EditDialogOkClickListener(EditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
