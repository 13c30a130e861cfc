/*
 * Turns the scene-delete HTTP result into dialog feedback. onStart shows loading, onSuccess keeps
 * the JSON body, and onFinish, which the library calls after success or failure, decides the
 * outcome. On success the dialog is dismissed; otherwise it shows the error text with a close
 * option. The scene list is reloaded in both cases.
 */
package com.solsabex.shp.fragment;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class SceneDeleteResponseHandler extends JsonHttpResponseHandler {
	
	final SceneDeleteClickListener clickListener;
	
	/**
	 * Stays null unless onSuccess received a JSON object, and onFinish treats null as a failure.
	 */
	private JSONObject response = null;
	
	SceneDeleteResponseHandler(SceneDeleteClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}
	
	@Override
	public void onFinish() {
		// If the dialog was closed (or released when the fragment was destroyed) before the request
		// finished, nothing is shown and the list is not reloaded.
		if(clickListener.fragment.progressDialog != null && clickListener.fragment.progressDialog.isShowing()) {
			String error = clickListener.fragment.getString(R.string.base_operate_err);
			
			try {
				// A null body yields the generic operate-error text; a false success flag yields
				// the server's msg instead.
				if(response == null)
					throw new Exception(error);
				
				boolean success = JsonUtils.optBoolean(response, "success");
				
				String msg = JsonUtils.optString(response, "msg");
				
				if(!success) 
					throw new Exception(msg);
				
				clickListener.fragment.progressDialog.dismiss();
				clickListener.fragment.refreshData();
			} catch (Exception e) {
				DebugLog.logException(e);
				clickListener.fragment.progressDialog.showCloseMessage(e.getMessage());
				clickListener.fragment.refreshData();
			}
		}
	}

	@Override
	public void onStart() {
		if(clickListener.fragment.progressDialog != null)
			clickListener.fragment.progressDialog.showLoading();
	}
	@Override
	public void onSuccess(JSONObject response) {
		this.response = response;
	}
}
