package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

/**
 * 场景修改保存RC文件(下载加载Key文件)
 */
class  SceneModifySaveKeyTask implements Runnable{
	
	final SceneModifyHandler task;
	
	SceneModifySaveKeyTask(SceneModifyHandler task) {
		this.task = task;
	}
	
	@Override
	public void run(){
		try {
			task.activity.downloadKeyFile();
		} catch (Exception e) {
			task.activity.errorMessage = task.activity.getString(R.string.rc_ctrl_file_save_err_key);
			task.activity.messageHandler.sendMessage(task.activity.messageHandler.obtainMessage(44));
			DebugLog.logException(e);
		}
	}
}
