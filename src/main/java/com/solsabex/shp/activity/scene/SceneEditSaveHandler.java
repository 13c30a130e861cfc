/*
 * Checks the reply to saving an edited scene. onSuccess keeps the JSON body. If the dialog is
 * still showing and the activity is not finishing, onFinish closes the activity with result code
 * 402 on a true "success" flag and posts message 44 otherwise.
 */
package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

/**
 * scene edit save
 */
class SceneEditSaveHandler extends JsonHttpResponseHandler {
	final SceneEditActivity activity;
	private JSONObject response = null;
	
	SceneEditSaveHandler(SceneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response){
		this.response = response;
	}

	@Override
	public void onFinish(){
		if (activity.progressDialog.isShowing() && !activity.isFinishing()) {
            	String errMsg = activity.getString(R.string.base_operate_err);
        		try {
        			String msg = JsonUtils.optString(response, "msg");
					if (response == null) {
						throw new Exception(errMsg);
					}
					if(JsonUtils.optBoolean(response, "success")){
						activity.setResult(402);
						activity.finish();						
					}else{
						throw new Exception(msg);
					}				
				} catch (Exception e) {
					DebugLog.logException(e);
					activity.errorMessage = e.getMessage();
					activity.handler.sendMessage(activity.handler.obtainMessage(44));
					// Result code 402 is set on failure too, so the caller receives it even if the
					// user leaves after seeing the error.
					activity.setResult(402);
				}
        } 
	}
	
}
