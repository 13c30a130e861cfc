/*
 * Runs the AC remote's file steps and air-quality polling one message code at a time, on the
 * thread that created the handler. Format-file and key-file checks run inline. Downloads and the
 * library load run on new threads through the AC*Runnable classes. Any failure stores errorMessage
 * and posts code 44 back here, so the text appears in progressDialog.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.os.Handler;
import android.os.Message;

import com.app.util.DebugLog;

/**
 * Dispatches by message code on the thread that created it. Codes 44 and 100 both show errorMessage.
 */
class ACHandler extends Handler {

	ACHandler(RemoteControlACActivity a) {
		super();
		this.activity = a;
	}

	final RemoteControlACActivity activity;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100: {
			this.activity.progressDialog.showMessage(
					this.activity.errorMessage);
			break;
		}
		// checkFormatCodeFile runs on this handler's thread; any exception it throws becomes a
		// code-44 message instead of escaping handleMessage.
		case RemoteControlACActivity.CHECK_FORMAT_CODE_FILE: {
			// 开始刷新
			this.activity.progressDialog.showLoading();
			try {
				// 加载空调数据
				this.activity.checkFormatCodeFile(this.activity.formatCodeVersion);
			} catch (Exception e) {
				// 出现异常
				this.activity.errorMessage = e.getMessage();
				// Posting 44 queues the error display behind messages already waiting, instead of
				// showing it immediately.
				this.activity.handler
						.sendMessage(this.activity.handler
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
		// Each message starts a fresh thread, so the download stays off this handler's thread;
		// sending the code twice starts two downloads at once.
		case RemoteControlACActivity.DOWNLOAD_FORMAT_CODE_FILE: {
			(new Thread(new ACSaveFormatRunnable(this))).start();
			break;
		}
		case RemoteControlACActivity.CHECK_KEY_CODE_FILE: {
			// 检查空调文件
			this.activity.progressDialog.showLoading();
			try {
				this.activity.checkKeyCodeFile();
			} catch (Exception e) {
				// 出现异常
				this.activity.errorMessage = e.getMessage();
				this.activity.handler
						.sendMessage(this.activity.handler
								.obtainMessage(44));
				DebugLog.logException(e);
			}
			break;
		}
		case RemoteControlACActivity.DOWNLOAD_KEY_CODE_FILE: {
			(new Thread(new ACSaveKeyRunnable(this))).start();
			break;
		}
		case RemoteControlACActivity.LOAD_KEY_CODE_FILE: {
			(new Thread(new ACLoadFileRunnable(this))).start();
			break;
		}
		// 502 comes from ACPollTask's timer while the activity is ready; 504 comes from
		// ACAirQualityHandler after airQuality is set.
		case 502: {
			this.activity.queryAirQuality();
			break;
		}
		case 504: {
			this.activity.updateAirQualityView();
			break;
		}
		}
	}
}
