/*
 * Runs downloadCodeFile off the UI thread for StudyHandler's MSG_CODE_DOWNLOAD. Any failure sets
 * the file-save error text and posts MSG_SHOW_CLOSE_TIP, so the handler shows it and re-enables
 * start.
 */
package com.solsabex.shp.activity.homefurnishing;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class SaveCodeFileRunnable implements Runnable {
	final StudyHandler handler;

	SaveCodeFileRunnable(StudyHandler handler) {
		this.handler=handler;
			}

	@Override
	public  void run() {
			try {
				this.handler.activity.downloadCodeFile();
			} catch (Exception ex) {
				this.handler.activity.errorMessage=this.handler.activity.getString(R.string.rc_study_file_save_err);
				this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(StudyHandler.MSG_SHOW_CLOSE_TIP));
				DebugLog.logException(ex);
			}
		}
	}
