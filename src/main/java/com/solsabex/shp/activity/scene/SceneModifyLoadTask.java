package com.solsabex.shp.activity.scene;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class SceneModifyLoadTask implements Runnable
{
	
	final SceneModifyHandler task;
	
	SceneModifyLoadTask(SceneModifyHandler task) {
		this.task = task;
	}
	
	@Override
	public void run(){
		try {
			// saveScene runs only if loadCodeLibrary returns normally. Either failure shows the
			// same load error string.
			task.activity.loadCodeLibrary();
			task.activity.saveScene();
		} catch (Exception e) {
			task.activity.errorMessage = task.activity.getString(R.string.rc_ctrl_file_load_err);
			task.activity.messageHandler.sendMessage(task.activity.messageHandler.obtainMessage(44));
			DebugLog.logException(e);
		}
		
	}
}
