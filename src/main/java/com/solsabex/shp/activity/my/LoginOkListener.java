/*
 * Click handler that reaches the activity only through the LoginHandler it is given, using
 * handler.activity's progressDialog and navigation, and asks AppSession whether the log-in
 * succeeded to choose between its two outcomes.
 */
package com.solsabex.shp.activity.my;

import android.view.View;

import com.solsabex.shp.AppSession;

/**
 * OK of LoginHandler's prompt. After a successful log-in the prompt asks whether to download the
 * new version: OK opens the about screen, where the update is checked and downloaded, and the
 * log-in finishes with 88 as cancel does. After a failed log-in it only closes the prompt.
 */
class LoginOkListener implements View.OnClickListener {
	final LoginHandler handler;

	LoginOkListener(LoginHandler handler) {
		this.handler = handler;
	}

	public void onClick(View view) {
		handler.activity.progressDialog.dismiss();
		if (AppSession.getInstance().isLoggedIn()) {
			handler.activity.openActivity(AboutActivity.class);
			// The result is set before finish so the caller receives 88 when this activity closes.
			handler.activity.setResult(88);
			handler.activity.finish();
		}
	}
}
