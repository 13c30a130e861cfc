/*
 * Starts deletion of the appliance held by RemoteControlAPActivity. On click it posts the
 * appliance id with the user parameters to the delete endpoint and shows the loading dialog. A
 * DeleteResponseHandler receives the reply and finishes the activity on success.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.view.View;

import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

/**
 * 删除家电
 *
 */
class DeleteClickListener implements View.OnClickListener {
	final RemoteControlAPActivity activity;

	DeleteClickListener(RemoteControlAPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RequestParams params = RequestParamsFactory.createUserParams();
		params.put("id", activity.homeFurnishing.getId());
		DeleteResponseHandler deleteHandler = new DeleteResponseHandler(this);
		activity.progressDialog.showLoading();
		HttpHelper.postJsonWithParams(
				UrlBuilder.buildUrl("/open/device/smart-home!open_delete.action"),
				params, deleteHandler);
	}
}
