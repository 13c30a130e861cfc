/*
 * On click, shows the loading dialog and posts a delete request for the AirStoneActivity terminal,
 * sending its id with the user parameters. StoneDeleteResponseHandler acts on the reply.
 */
package com.solsabex.shp.activity.device;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.app.util.HttpHelper;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

class StoneDeleteClickListener implements android.view.View.OnClickListener
{
	final AirStoneActivity activity;

	StoneDeleteClickListener(AirStoneActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		RequestParams p = RequestParamsFactory.createUserParams();
		p.put("id", activity.terminal.getId());
		StoneDeleteResponseHandler handler = new StoneDeleteResponseHandler(this);

		// Must be showing before the reply arrives, since the response handler drops replies once
		// it is closed.
		activity.progressDialog.showLoading();
		HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/terminal!open_delete.action"), p, handler);
	}
}
