/*
 * Click handler for the edit dialog's Cancel button; it dismisses the dialog given at
 * construction.
 */
package com.solsabex.shp.dialog;

import android.view.View;

class EditDialogCancelClickListener implements View.OnClickListener {
	private final EditDialog dialog;
	EditDialogCancelClickListener(EditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
