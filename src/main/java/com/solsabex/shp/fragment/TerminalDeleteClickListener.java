/*
 * When the delete confirmation is accepted, posts the selected terminal's id to the terminal
 * delete endpoint. TerminalDeleteResponseHandler then reports the result in the progress dialog
 * and reloads the device list.
 */
package com.solsabex.shp.fragment;

import android.view.View;

import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

class TerminalDeleteClickListener implements View.OnClickListener {
	
	final DeviceFragment fragment;
	
	TerminalDeleteClickListener(DeviceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		RequestParams params = RequestParamsFactory.createUserParams();
		// selectedTerminal is read when the button is pressed, so it must be set at that moment.
		params.put("id", fragment.selectedTerminal.getId());
		TerminalDeleteResponseHandler responseHandler = new TerminalDeleteResponseHandler(this);
		String url = UrlBuilder.buildUrl("/open/device/terminal!open_delete.action");
		HttpHelper.postJsonWithParams(url, params, responseHandler);
	}
}
