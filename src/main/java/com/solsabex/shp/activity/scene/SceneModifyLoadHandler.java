/*
 * Loads the scene to be modified. onStart shows the loading dialog and onSuccess keeps the JSON
 * reply. onFinish parses the reply's "obj" field into a Scene with Gson, has the activity show it
 * and dismisses the dialog.
 */
package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;
import com.solsabex.shp.entity.Scene;

import org.json.JSONObject;

/**
 * Load Scene datasource handler
 */
class SceneModifyLoadHandler extends JsonHttpResponseHandler {
	final SceneModifyActivity activity;
	private JSONObject response = null;

	SceneModifyLoadHandler(SceneModifyActivity activity){
		this.activity = activity;
	}
	

	@Override
	public void onStart() {
		activity.progressDialog.showLoading();
	}
	
	@Override
	public void onSuccess(JSONObject o) {
		this.response = o;
	}

	@Override
	public void onFinish(){
		// Nothing happens once the dialog is dismissed or the activity is finishing.
		if (activity.progressDialog.isShowing() && !activity.isFinishing()) {

			String msg = null;
			// A missing body, a false "success" flag with its "msg" text, or a parse error all end
			// in message 44.
			try {
				if (response == null) {
					throw new Exception(activity.getString(R.string.base_operate_err));
				}
				if(JsonUtils.optBoolean(response, "success")){
					JSONObject obj = response.getJSONObject("obj");
					Scene sceneInfo = new Gson().fromJson(obj.toString(), Scene.class);
					activity.showScene(sceneInfo);
					
					//隐藏进度对话框
					activity.progressDialog.dismiss();
				}
				else{
					msg = JsonUtils.optString(response, "msg");
					throw new Exception(msg);
				}
			} catch (Exception e) {
				DebugLog.logException(e);
				activity.errorMessage = e.getMessage();
				activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(44));
			}

        }
	}
	
}
