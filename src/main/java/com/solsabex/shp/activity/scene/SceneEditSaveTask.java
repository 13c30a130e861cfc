/*
 * Background task for message 26 that downloads the RC file. Any exception is logged and replaced
 * by the format save error text, which message 44 shows in the progress dialog.
 */
package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

/**
 * scene edit rc ctrl file save
 */
class SceneEditSaveTask implements Runnable{
	final SceneEditHandler handler;
	
	SceneEditSaveTask(SceneEditHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run(){
		try {
			handler.activity.downloadRcFile();
		} catch (Exception e) {
			handler.activity.errorMessage = handler.activity.getString(R.string.rc_ctrl_file_save_err_format);
			handler.activity.handler.sendMessage(handler.activity.handler.obtainMessage(44));
			DebugLog.logException(e);
		}
		
	}
}
