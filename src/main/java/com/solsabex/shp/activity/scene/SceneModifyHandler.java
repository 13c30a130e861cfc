/*
 * Dispatches the scene modify screen's messages on the thread that owns this handler. Codes 26, 28
 * and 29 start the code file, key file and load tasks on new threads. Codes 25 and 27 show loading
 * and run the code or key file check in place, and 44 or 100 show the stored error text.
 */
package com.solsabex.shp.activity.scene;

import android.os.Handler;
import android.os.Message;

import com.app.util.DebugLog;

/**
 * Modify Scene Message Handler
 */
class SceneModifyHandler extends Handler{
	
	final SceneModifyActivity activity;
	
	SceneModifyHandler(SceneModifyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 26:
			new Thread(new SceneModifySaveTask(this)).start();	
			break;
		case 25:
			activity.progressDialog.showLoading();
			try{
				activity.checkCodeFile(activity.rcCodeId);
			}catch (Exception e) {
				// A failed check stores its text and posts message 44 to messageHandler, which
				// shows it in the progress dialog.
				activity.errorMessage = e.getMessage();
				activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(44));
				DebugLog.logException(e);
			}
			break;
		case 28:
			new Thread(new SceneModifySaveKeyTask(this)).start();	
			break;
		case 27:
			activity.progressDialog.showLoading();
			try{
				activity.checkKeyFile();
			}catch (Exception e) {
				activity.errorMessage = e.getMessage();
				activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(44));
				DebugLog.logException(e);
			}
			break;
		case 29:
			new Thread(new SceneModifyLoadTask(this)).start();
			break;	
		case 44:
		case 100:
			activity.progressDialog.showMessage(activity.errorMessage);
			break;	
		default:
			break;
		}
	}

}
