/*
 * Sets result code 88 and finishes LoginActivity when the version dialog's cancel button is
 * clicked.
 */
package com.solsabex.shp.activity.my;

import android.view.View;

class LoginCloseListener implements View.OnClickListener {
	final LoginHandler handler;

	LoginCloseListener(LoginHandler handler) {
		this.handler = handler;
	}

	public void onClick(View view) {
		handler.activity.setResult(88);
		handler.activity.finish();
	}
}
