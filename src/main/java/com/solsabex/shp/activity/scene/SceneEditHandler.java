/*
 * Dispatches the scene edit screen's messages on the thread that owns this handler. Codes 29, 26
 * and 28 start the load, RC file and key file tasks on new threads. Codes 25 and 27 show loading
 * and run the activity's file checks in place. Code 804 requests scene detail, and 44 or 100 show
 * the activity's stored error text.
 */
package com.solsabex.shp.activity.scene;

import android.os.Handler;
import android.os.Message;

import com.app.util.DebugLog;

/**
 * sceneEditActivity message handler
 */
class SceneEditHandler extends Handler {
	
	final SceneEditActivity activity;
	
	SceneEditHandler(SceneEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 29:
			new Thread(new SceneEditLoadTask(this)).start();			
			break;
		case 26:
			new Thread(new SceneEditSaveTask(this)).start();
			break;
		case 28:
			new Thread(new SceneEditSaveKeyTask(this)).start();			
			break;
		case 25:
			activity.progressDialog.showLoading();
			try {
				activity.checkCodeFile(activity.rcFileName);
			} catch (Exception e) {
				// Set before posting 44, because that case reads errorMessage only when the
				// message is handled.
				activity.errorMessage = e.getMessage();
				activity.handler.sendMessage(activity.handler.obtainMessage(44));
				DebugLog.logException(e);
			}
			break;
		case 27:
			activity.progressDialog.showLoading();
			try{
				activity.checkLibraryFile();
			}catch (Exception e) {
				activity.errorMessage = e.getMessage();
				activity.handler.sendMessage(activity.handler.obtainMessage(44));
				DebugLog.logException(e);
			}
			break;
		case 804:
			activity.requestSceneDetail();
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
