/*
 * Routes SceneAddActivity's save messages. The check steps run inline with the loading dialog
 * shown, the download and load steps each run on a fresh Thread through the task classes, and the
 * error codes show the activity's errorMessage in the progress dialog.
 */
package com.solsabex.shp.activity.scene;

import android.os.Handler;
import android.os.Message;

import com.app.util.DebugLog;

/**
 * Drives SceneAddActivity's save chain: 25 checks the format file, 27 the key file, 26 and 28
 * start download threads, 29 loads and saves, and 44 and 100 show errorMessage and close the
 * dialog.
 */
class SceneAddHandler extends Handler{
	final SceneAddActivity activity;
	
	SceneAddHandler(SceneAddActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		int what = msg.what;
		switch (what) {

		case 25:
			// The loading dialog is shown before the check, so the 44 path below has an open
			// dialog to put its message into.
			this.activity.progressDialog.showLoading();
			try {
				this.activity.checkFormatFile(this.activity.libraryKey);
			} catch (Exception e) {
				// The exception's own message becomes the displayed text, e.g. the SD-card error
				// thrown when storage is not mounted.
				this.activity.errorMessage = e.getMessage();
				this.activity.handler.sendMessage(this.activity.handler.obtainMessage(44));
				DebugLog.logException(e);
			}
			break;

		case 26:
			// Each message starts a new Thread, so the network and file work does not run on this
			// handler's thread; repeated messages start parallel threads.
			new Thread(new FormatDownloadTask(this)).start();
			break;

		case 27:
			this.activity.progressDialog.showLoading();
			try {
				this.activity.checkKeyFile();
			} catch (Exception e) {
				this.activity.errorMessage = e.getMessage();
				this.activity.handler.sendMessage(this.activity.handler.obtainMessage(44));
				DebugLog.logException(e);
			}
			break;

		case 28:
			new Thread(new KeyDownloadTask(this)).start();
			break;
			
		case 29:
			new Thread(new KeyLoadTask(this)).start();
			break;
			
		case 44:
			this.activity.progressDialog.showCloseMessage(this.activity.errorMessage);
			break;
			
		case 100:
			this.activity.progressDialog.showCloseMessage(this.activity.errorMessage);
			break;
			
		default:
			break;

		}
	}
}
