/*
 * Background task for message 26 that downloads the code file. Any exception is logged and swapped
 * for the format save error text, which message 44 shows.
 */
package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class SceneModifySaveTask implements Runnable{
	
	final SceneModifyHandler handler;

	SceneModifySaveTask(SceneModifyHandler handler) {
		this.handler = handler;
	}


	@Override
	public void run() {	
		try {
			handler.activity.downloadCodeFile();
		} catch (Exception e) {
			handler.activity.errorMessage = handler.activity.getString(R.string.rc_ctrl_file_save_err_format);
			handler.activity.messageHandler.sendMessage(handler.activity.messageHandler.obtainMessage(44));
			DebugLog.logException(e);
		}
		
	}
	
}
