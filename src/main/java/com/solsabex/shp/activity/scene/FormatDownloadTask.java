/*
 * Runnable that downloads the format .dat on its own thread through SceneAddActivity. Any
 * exception sets the activity's errorMessage to the format-save error string and posts message 44
 * so the dialog shows it.
 */
package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class FormatDownloadTask implements Runnable {
	final SceneAddHandler handler;
	
	FormatDownloadTask(SceneAddHandler handler){
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			this.handler.activity.downloadFormatFile();
		} catch (Exception e) {
			this.handler.activity.errorMessage = this.handler.activity.getString(R.string.rc_ctrl_file_save_err_format);
			this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(44));
			DebugLog.logException(e);
		}

	}

}
