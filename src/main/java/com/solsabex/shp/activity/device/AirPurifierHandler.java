/*
 * Routes each Handler message, by its code, to a call on the owning AirPurifierActivity, so that
 * work queued from elsewhere runs on this handler's looper thread. Codes 500 to 505 drive the
 * weather query and display and the air-quality refresh. Codes 722 and 723 are passed back to
 * sendMessageType, and 723 is skipped while the activity is paused.
 */
package com.solsabex.shp.activity.device;

import android.os.Handler;
import android.os.Message;

import com.solsabex.ui.AirLevelMapper;

// 处理空气净化器界面的消息
class AirPurifierHandler extends Handler {

	final AirPurifierActivity activity;

	AirPurifierHandler(AirPurifierActivity activity) {
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {	
		case 500:
			activity.queryWeather();
			break;
		case 501:
			activity.showOutdoorWeather();
			break;
		case 502:
			activity.requestAirQuality(true);
			break;
		case 503:
			// A manual refresh shows the refreshing indicator and vibrates for 30 ms before it
			// requests with false; code 504 later clears the indicator and shows latestQuality.
			activity.setRefreshing(true);
			activity.vibrator.vibrate(30L);
			activity.requestAirQuality(false);
			break;
		case 504:
			activity.setRefreshing(false);
			activity.showAirQuality(activity.latestQuality);
			break;
		case 505:
			activity.pm25Progress.setProgressWithTextAndColor(activity.refreshCounter, String.valueOf(activity.refreshCounter),
					AirLevelMapper.pm25Color(activity.refreshCounter));
			break;
		case 722:
			activity.sendMessageType(722);
			break;
		case 723:
			if(!activity.paused){
				activity.sendMessageType(723);
			}
			break;
		}
	}

}
