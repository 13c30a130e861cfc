/*
 * Runs on a background thread started by message 29. It loads the code library and then saves the
 * scene, so a failed load skips the save. Either failure is reported with the same load error text
 * through message 44.
 */
package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

/**
 * scene edit task loading the code library, then saving the scene
 */
class SceneEditLoadTask implements Runnable{
	final SceneEditHandler handler;
	
	SceneEditLoadTask(SceneEditHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run(){
		try {
			handler.activity.loadCodeLibrary();
			handler.activity.saveScene();
		} catch (Exception e) {
			handler.activity.errorMessage = handler.activity.getString(R.string.rc_ctrl_file_load_err);
			handler.activity.handler.sendMessage(handler.activity.handler.obtainMessage(44));
			DebugLog.logException(e);
		}
		
	}
}
