/*
 * Checks the server reply to adding a scene. onSuccess keeps the JSON body. onFinish, which the
 * HTTP library calls once the request ends either way, then acts on it: success closes the
 * activity with result code 402, and failure posts message 44 with an error text.
 */
package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

/**
 * sceneAdd response handler
 */
class SceneAddResponseHandler extends JsonHttpResponseHandler{
	final SceneAddActivity activity;
	/**
	 * Stays null when the request fails, and onFinish reports that case with the generic operation
	 * error text.
	 */
	private JSONObject response = null;
	
	SceneAddResponseHandler(SceneAddActivity activity) {
		super();
		this.activity = activity;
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
				}

            } 
	}
	
	@Override
	public void onSuccess(JSONObject response){
		this.response = response;
	}
}
