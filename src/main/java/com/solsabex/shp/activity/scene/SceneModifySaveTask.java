package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class SceneModifySaveTask implements Runnable{
	
	final SceneModifyHandler task;

	SceneModifySaveTask(SceneModifyHandler task) {
		this.task = task;
	}


	@Override
	public void run() {	
		try {
			task.activity.downloadCodeFile();
		} catch (Exception e) {
			task.activity.errorMessage = task.activity.getString(R.string.rc_ctrl_file_save_err_format);
			task.activity.messageHandler.sendMessage(task.activity.messageHandler.obtainMessage(44));
			DebugLog.logException(e);
		}
		
	}
	
}
