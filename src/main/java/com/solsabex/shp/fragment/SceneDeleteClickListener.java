/*
 * When the delete confirmation is accepted, posts the selected scene's id to the scene delete
 * endpoint. SceneDeleteResponseHandler then drives the progress dialog and reloads the list.
 */
package com.solsabex.shp.fragment;

import android.view.View;

import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

class SceneDeleteClickListener implements View.OnClickListener {
	
	final SceneFragment fragment;
	
	SceneDeleteClickListener(SceneFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		RequestParams params = RequestParamsFactory.createUserParams();
		// selectedScene is read when the button is pressed, not when the listener is attached, so
		// it must still be set at that moment.
		params.put("id", fragment.selectedScene.getId());
		SceneDeleteResponseHandler responseHandler = new SceneDeleteResponseHandler(this);
		String url = UrlBuilder.buildUrl("/open/device/smart-scene!open_delete.action");
		HttpHelper.postJsonWithParams(url, params, responseHandler);
	}
}
