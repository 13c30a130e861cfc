/*
 * Checks the reply to saving a modified scene. A true "success" flag closes the activity with
 * result code 200. Otherwise it posts message 44 with the "msg" text, or with a generic error when
 * there is no body.
 */
package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class SceneModifySaveHandler extends JsonHttpResponseHandler{
	final SceneModifyActivity activity;
	private JSONObject response = null;
	
	SceneModifySaveHandler(SceneModifyActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onSuccess(JSONObject response) {
		this.response = response;
	}
	
	
	@Override
	public void onFinish(){
    	// Runs whether or not the progress dialog is showing or the activity is finishing.
    	String errMsg = activity.getString(R.string.base_operate_err);
		try {
			String msg = JsonUtils.optString(response, "msg");
			if (response == null) {
				throw new Exception(errMsg);
			}
			if(JsonUtils.optBoolean(response, "success")){
				activity.setResult(200);
				activity.finish();
			}else{
				throw new Exception(msg);
			}				
		} catch (Exception e) {
			DebugLog.logException(e);
			activity.errorMessage = e.getMessage();
			activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(44));
		}
	}
	
}
