/*
 * Click handler for the info dialog's close button; it dismisses the dialog given at construction.
 */
package com.solsabex.shp.dialog;

import android.view.View;

class InfoDialogCloseClickListener implements View.OnClickListener {
	private final InfoDialog dialog;
	InfoDialogCloseClickListener(InfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
