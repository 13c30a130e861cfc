/*
 * On click, shows the loading dialog and posts a delete request carrying the activity's device id,
 * with ACDeleteHandler handling the reply.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.view.View;

import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

class ACDeleteClickListener implements View.OnClickListener {

	ACDeleteClickListener(RemoteControlACActivity a) {
		super();
		this.activity = a;
	}

	final RemoteControlACActivity activity;

	public void onClick(View v) {
		RequestParams params = RequestParamsFactory.createUserParams();
		params.put("id", this.activity.homeFurnishing.getId());
		ACDeleteHandler h = new ACDeleteHandler(this);
		// 提示开始删除
		this.activity.progressDialog.showLoading();
		// The dialog is shown before posting because ACDeleteHandler.onFinish does nothing unless
		// progressDialog.isShowing() is true when the reply arrives.
		HttpHelper.postJsonWithParams(UrlBuilder
				.buildUrl("/open/device/smart-home!open_delete.action"), params, h);
	}
}
