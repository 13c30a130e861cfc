/*
 * On click, builds the user request parameters plus the terminal id, shows the loading dialog and
 * posts the delete request. AirPurifierDeleteResponseHandler gets the reply and then either
 * finishes the activity or reports the error.
 */
package com.solsabex.shp.activity.device;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.app.util.HttpHelper;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

class AirPurifierDeleteClickListener implements android.view.View.OnClickListener
{
	final AirPurifierActivity activity;

	AirPurifierDeleteClickListener(AirPurifierActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		RequestParams p = RequestParamsFactory.createUserParams();
		p.put("id", activity.terminal.getId());
		AirPurifierDeleteResponseHandler handler = new AirPurifierDeleteResponseHandler(this);

		// Loading must be showing before the post, because the response handler acts only while
		// the dialog is showing.
		activity.progressDialog.showLoading();
		// Posts the same delete action and id parameter as the other delete listeners, with its
		// own response handler.
		HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/terminal!open_delete.action"), p, handler);
	}
}
