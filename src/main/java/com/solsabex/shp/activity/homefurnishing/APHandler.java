/*
 * Dispatches the AP remote's file steps and polling by message code. Codes 25 and 27 check the
 * format and key files inline. Codes 26, 28 and 29 start worker threads that save the format file,
 * save the key file and load the library. Code 502 triggers queryAirQuality.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.os.Handler;
import android.os.Message;

import com.app.util.DebugLog;

/**
 * Dispatches by message code on the thread that created it. Codes 44 and 100 both show
 * errorMessage.
 */
class APHandler extends Handler {

	APHandler(RemoteControlAPActivity a) {
		super();
		this.activity = a;
	}

	final RemoteControlAPActivity activity;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100: {
			this.activity.progressDialog.showMessage(
					this.activity.errorMessage);
			break;
		}
		case 25: {
			// 开始刷新
			this.activity.progressDialog.showLoading();
			try {
				// Exceptions from the check are caught and reposted as 44, so they do not escape
				// handleMessage.
				this.activity.checkFormatFile(this.activity.formatCodeVersion);
			} catch (Exception e) {
				// 出现异常
				this.activity.errorMessage = e.getMessage();
				this.activity.messageHandler
						.sendMessage(this.activity.messageHandler
								.obtainMessage(44));
				DebugLog.logException(e);
			}
			break;
		}
		case 44: {
			this.activity.progressDialog.showMessage(
					this.activity.errorMessage);
			break;
		}
		// Each message starts a fresh thread; sending 26 twice runs two downloads in parallel.
		case 26: {
			(new Thread(new APSaveFormatRunnable(this))).start();
			break;
		}
		case 27: {
			// 检查按键文件
			this.activity.progressDialog.showLoading();
			try {
				this.activity.checkKeyFile();
			} catch (Exception e) {
				// 出现异常
				this.activity.errorMessage = e.getMessage();
				this.activity.messageHandler
						.sendMessage(this.activity.messageHandler
								.obtainMessage(44));
				DebugLog.logException(e);
			}
			break;
		}
		case 28: {
			(new Thread(new APSaveKeyRunnable(this))).start();
			break;
		}
		case 29: {
			(new Thread(new APLoadFileRunnable(this))).start();
			break;
		}
		// The air-quality result comes back through updatePmDisplay, not through a handler
		// message.
		case 502: {
			this.activity.queryAirQuality();
			break;
		}
		}
	}
}
