/*
 * On click, shows the loading dialog and posts the user parameters plus the terminal id to the
 * terminal delete endpoint. A PurifierDeleteResponseHandler then acts on the reply.
 */
package com.solsabex.shp.activity.device;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.app.util.HttpHelper;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

class PurifierDeleteClickListener implements View.OnClickListener
{
	final AirPurifierActivityOld3 activity;

	PurifierDeleteClickListener(AirPurifierActivityOld3 activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		RequestParams p = RequestParamsFactory.createUserParams();
		p.put("id", activity.terminal.getId());

		PurifierDeleteResponseHandler handler = new PurifierDeleteResponseHandler(this);

		// Shown before the request because the response handler ignores replies once the dialog is
		// closed.
		activity.progressDialog.showLoading();
		HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/terminal!open_delete.action"), p, handler);
	}
}
