/*
 * Click handler that keeps the download url passed at construction, hands it to whatever activity
 * handles ACTION_VIEW for that Uri, and then dismisses handler.activity's progressDialog.
 */
package com.solsabex.shp.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * OK of the update dialog: opens the download url and closes the dialog.
 */
class UpdateDownloadClickListener implements View.OnClickListener {
	final UpdateCheckHandler handler;
	private final String url;

	UpdateDownloadClickListener(UpdateCheckHandler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	public void onClick(View view) {
		handler.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		handler.activity.progressDialog.dismiss();
	}
}
