/*
 * Background task for message 28 that downloads the key file for the modified scene. On any
 * exception it logs the exception and shows the key save error text through message 44.
 */
package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

/**
 * 场景修改保存RC文件(下载加载Key文件)
 */
class  SceneModifySaveKeyTask implements Runnable{
	
	final SceneModifyHandler handler;
	
	SceneModifySaveKeyTask(SceneModifyHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run(){
		try {
			handler.activity.downloadKeyFile();
		} catch (Exception e) {
			handler.activity.errorMessage = handler.activity.getString(R.string.rc_ctrl_file_save_err_key);
			handler.activity.messageHandler.sendMessage(handler.activity.messageHandler.obtainMessage(44));
			DebugLog.logException(e);
		}
	}
}
