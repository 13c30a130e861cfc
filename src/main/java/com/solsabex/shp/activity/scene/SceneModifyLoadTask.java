/*
 * Background task for message 29 that loads the code library and then saves the scene. A load
 * failure skips the save, and any failure shows the load error text through message 44.
 */
package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class SceneModifyLoadTask implements Runnable
{
	
	final SceneModifyHandler handler;
	
	SceneModifyLoadTask(SceneModifyHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run(){
		try {
			handler.activity.loadCodeLibrary();
			handler.activity.saveScene();
		} catch (Exception e) {
			handler.activity.errorMessage = handler.activity.getString(R.string.rc_ctrl_file_load_err);
			handler.activity.messageHandler.sendMessage(handler.activity.messageHandler.obtainMessage(44));
			DebugLog.logException(e);
		}
		
	}
}
