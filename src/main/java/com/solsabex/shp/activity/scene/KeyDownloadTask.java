/*
 * Runnable that downloads the key .dat through SceneAddActivity off the handler's thread. Any
 * exception sets errorMessage to the key-save error text and posts message 44 for display.
 */
package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class KeyDownloadTask implements Runnable {
	final SceneAddHandler handler;
	
	KeyDownloadTask(SceneAddHandler handler){
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			this.handler.activity.downloadKeyFile();
		} catch (Exception e) {
			this.handler.activity.errorMessage = this.handler.activity.getString(R.string.rc_ctrl_file_save_err_key);
			this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(44));
			DebugLog.logException(e);
		}

	}

}
