/*
 * Loads an existing scene for editing. onStart shows the loading dialog and onSuccess keeps the
 * JSON reply. onFinish parses the reply's "obj" field into a Scene with Gson, hands it to the
 * activity and dismisses the dialog. A missing body, a false "success" flag or bad JSON instead
 * sets result code 402 and posts message 44 with the error text.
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
 * scene edit load Handler
 */
class SceneEditLoadHandler extends JsonHttpResponseHandler {
	final SceneEditActivity activity;
	private JSONObject response = null;

	SceneEditLoadHandler(SceneEditActivity activity){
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
		// If the dialog was already dismissed or the activity is closing, the reply is ignored.
		if (activity.progressDialog.isShowing() && !activity.isFinishing()) {
			String msg = null;
			try {
				if (response == null) {
					throw new Exception(activity.getString(R.string.base_operate_err));
				}
				if(JsonUtils.optBoolean(response, "success")){
					JSONObject obj = response.getJSONObject("obj");
					Scene sceneInfo = new Gson().fromJson(obj.toString(), Scene.class);
					activity.fillFromScene(sceneInfo);
					activity.progressDialog.dismiss();
				}else{
					msg = JsonUtils.optString(response, "msg");
					throw new Exception(msg);
				}
			} catch (Exception e) {
				DebugLog.logException(e);
				activity.setResult(402);
				activity.errorMessage = e.getMessage();
				activity.handler.sendMessage(activity.handler.obtainMessage(44));
			}

        }
	}
	
}
