/*
 * Handles the scene list response. onSuccess stores the JSON body, and onFinish, called after
 * success or failure, either passes its obj to fillListData or shows the list-load error.
 */
package com.solsabex.shp.fragment;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class SceneListResponseHandler extends JsonHttpResponseHandler {
	
	final SceneFragment fragment;
	private JSONObject response = null;
	
	SceneListResponseHandler(SceneFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onFinish() {
		try {
			// A missing body, success=false or a missing obj all end in the same list error
			// warning; the exception text is only logged.
			if(response == null)
				throw new Exception(fragment.getString(R.string.base_data_err));
			boolean success = JsonUtils.optBoolean(response, "success");
			if(!success) {
				String msg = JsonUtils.optString(response, "msg");
				throw new Exception(msg);
			}
			JSONObject obj = response.getJSONObject("obj");
			fragment.fillListData(obj);
		} catch (Exception e) {
			DebugLog.logException(e);
			fragment.showWarning(R.string.base_loading_err_list);
		} finally {
			// Stops the swipe spinner whether or not the load worked, which needs initViews to
			// have set swipeRefreshLayout.
			fragment.swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onSuccess(JSONObject response) {
		this.response = response;
	}
}
