/*
 * Runnable that loads the code library and then saves the scene through SceneAddActivity. The save
 * runs only if the load returned normally; any exception from either step posts message 44 with
 * the load-error text.
 */
package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class KeyLoadTask implements Runnable {
	final SceneAddHandler handler;
	
	KeyLoadTask(SceneAddHandler handler){
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			this.handler.activity.loadCodeLibrary();
			this.handler.activity.saveScene();
		} catch (Exception e) {
			this.handler.activity.errorMessage = this.handler.activity.getString(R.string.rc_ctrl_file_load_err);
			this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(44));
			DebugLog.logException(e);
		}
	}

}
