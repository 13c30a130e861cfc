/*
 * Runs the study steps on the activity's handler as a chain of messages. MSG_SEND_STUDY opens the
 * code window, and either the last countdown tick or a received code leads to MSG_STUDY_END. That
 * case picks the next step from the reply: a file check, then a download or a match, then the
 * model query. Failures put text in the activity's errorMessage and post MSG_SHOW_CLOSE_TIP or
 * MSG_STUDY_FAILURE; both show the text and re-enable start. The activity, the receiver and the
 * runnables all send these codes, so the values must stay distinct.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.util.DebugLog;
import com.google.gson.Gson;
import com.solsabex.shp.R;
import com.solsabex.socket.common.AppMessage;

/**
 * 消息处理
 * 
 */
class StudyHandler extends Handler {
	static final int MSG_COUNT_DOWN = 0;
	static final int MSG_QUERY_TYPE = 3;
	static final int MSG_SEND_STUDY = 21;
	static final int MSG_STUDY_END = 22;
	static final int MSG_MATCH_CODE = 23;
	static final int MSG_CHECK_CODE_FILE = 25;
	static final int MSG_CODE_DOWNLOAD = 26;
	/** 错误通知 */
	static final int MSG_SHOW_CLOSE_TIP = 44;
	/** 学习失败 */
	static final int MSG_STUDY_FAILURE = 100;
	final RemoteControlStudyActivity activity;

	StudyHandler(RemoteControlStudyActivity activity) {
		this.activity=activity;
			}

	@Override
	 public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNT_DOWN:
				// Starting from 15, ticks 15 and 14 show the prompt with the number, and 13 down
				// to 0 show only the number. That makes 16 ticks in all.
				if (activity.countdown > 13) {
					activity.timeText
							.setText("请按遥控键" + activity.countdown);
				} else {
					activity.timeText
							.setText(String.valueOf(activity.countdown));
				}
				activity.countdown--;
				// After the tick that shows 0, countdown becomes -1 and the window ends.
				// MSG_STUDY_END then also handles the case where no code arrived.
				if (activity.countdown == -1) {
					activity.handler.sendMessage(activity.handler
							.obtainMessage(StudyHandler.MSG_STUDY_END));
				}
				break;
			// 开始进行学习
			case MSG_SEND_STUDY:
				// Start is disabled before sending. In this handler it is re-enabled by
				// MSG_SHOW_CLOSE_TIP and MSG_STUDY_FAILURE.
				activity.setStartButtonState(false);
				DebugLog.log("---发送学习通知数据给终端="
						+ activity.selectedDevice.getMac());
				try {
					// The request is a Gson-serialised AppMessage of type 299, addressed to the
					// chosen terminal's MAC.
					AppMessage data = new AppMessage();
					data.setMsgType(299);
					data.setReceiverId(activity.selectedDevice.getMac());
					activity.sendToSocket(new Gson().toJson(data));
				} catch (Exception e) {
					DebugLog.log("发送学习通知失败!" + e);
					activity.errorMessage=activity.getString(R.string.rc_study_err_socket);
					activity.handler.sendMessage(activity.handler.obtainMessage(MSG_STUDY_FAILURE));
					// Returning here skips opening the window, so after a failed send no countdown
					// restarts and no broadcast is accepted.
					return;
				}
				// The window opens only after the send call returns. Until waitingForCode is true,
				// StudyCodeReceiver ignores broadcasts.
				activity.countdown=15;
				activity.waitingForCode = true;
				break;
			// 计时结束或收到学习码
			case MSG_STUDY_END:
				// Closing the window first stops StudyCodeReceiver from taking more codes. Further
				// ticks decrement from -1 and never reach -1 again.
				activity.countdown=-1;
				activity.waitingForCode = false;
				activity.timeText.setText("");
				DebugLog.log("---收到学习码---------");
				// Checked in order: a successful reply goes to the file check, and message type
				// "3" or an obj value of "1" fails with the server's msg. Anything else, including
				// a null response when the countdown ran out, fails with the timeout text.
				if (activity.response != null && activity.response.isSuccess()) {
					activity.handler.sendMessage(activity.handler
							.obtainMessage(MSG_CHECK_CODE_FILE));
				} else if(activity.response != null && activity.response.getMsgType().equals("3")){
					activity.errorMessage =activity.response.getMsg();
					activity.handler.sendMessage(activity.handler
							.obtainMessage(MSG_STUDY_FAILURE));
				} else if(activity.response != null && activity.response.getObj() != null && activity.response.getObj().getValue().equals("1")){
					activity.errorMessage =activity.response.getMsg();
					activity.handler.sendMessage(activity.handler
							.obtainMessage(MSG_STUDY_FAILURE));
				}else{
					activity.errorMessage = activity.getString(R.string.rc_study_timeout);
					activity.handler.sendMessage(activity.handler
							.obtainMessage(MSG_STUDY_FAILURE));
				}
				break;
			// 匹配学习码
			case MSG_MATCH_CODE:
				try {
					// Any exception from matching, including a path that resolveCodeFile rejects,
					// becomes the no-data message.
					activity.matchStudyCode();
				} catch (Exception ex) {
					activity.errorMessage=activity.getString(R.string.rc_study_err_nodata);
					activity.handler.sendMessage(activity.handler.obtainMessage(MSG_SHOW_CLOSE_TIP));
					DebugLog.logException(ex);
				}
				break;
			// 检查本地码文件
			case MSG_CHECK_CODE_FILE:
				// The studying title stays visible while checkCodeFile posts either a download or
				// a match.
				activity.progressDialog
					.showLoadingTitle(R.string.rc_model_studying);
				try {
					// getVer names both the session version and the code file; getValue is passed
					// as the second argument.
					activity.checkCodeFile(activity.response.getObj().getVer(),
							activity.response.getObj().getValue());		
				} catch (Exception ex) {
					activity.errorMessage=ex.getMessage();
					activity.handler.sendMessage(activity.handler.obtainMessage(MSG_SHOW_CLOSE_TIP));
					DebugLog.logException(ex);
				}
				break;
			// 按照ID搜索
			case MSG_QUERY_TYPE:
				Bundle bd =msg.getData();
				String libIds = bd.getString("libIds");
				activity.queryModelByIds(libIds);
				break;
			// 保存码文件
			case MSG_CODE_DOWNLOAD:
				// The download does network and file I/O, so it runs on a new thread and reports
				// back only through messages.
				new Thread(new SaveCodeFileRunnable(this)).start();
				break;
			case MSG_SHOW_CLOSE_TIP:
				// 通知错误，让用户确定
				activity.progressDialog
						.showCloseMessage(activity.errorMessage);
				activity.setStartButtonState(true);
				break;
			// 学习失败
			case MSG_STUDY_FAILURE:
				activity.progressDialog.showCloseMessage(activity.errorMessage);
				activity.setStartButtonState(true);
				break;
				default:
					break;
			}
		}
	}
