/*
 * Receives the "action_study_code" broadcast registered by the activity. Only while waitingForCode
 * is true does it store the ResponseData extra in the activity's response field. It then posts
 * MSG_STUDY_END so the handler evaluates that reply.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.util.DebugLog;
import com.solsabex.socket.common.ResponseData;

/**
 * 接收学习码广播
 */
class StudyCodeReceiver extends BroadcastReceiver {
	final RemoteControlStudyActivity activity;

	StudyCodeReceiver(RemoteControlStudyActivity activity) {
		this.activity=activity;
			}

	@Override
	public void onReceive(Context context, Intent intent) {
			// 判断计数是否启动，否则不接收广播信息
			if (!activity.waitingForCode) {
				return;
			}
			// 获取学习码并记录
			activity.response = (ResponseData) intent.getSerializableExtra("dsr");
			DebugLog.log("收到学习码==\n" + activity.response);
			// 通过计数结束的事件通知
			activity.handler.sendMessage(activity.handler
					.obtainMessage(StudyHandler.MSG_STUDY_END));
		}
	}
