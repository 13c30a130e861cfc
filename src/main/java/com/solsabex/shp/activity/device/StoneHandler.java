/*
 * Runs AirStoneActivity's refresh, quality and weather work on the handler's thread, chosen by
 * message code.
 */
package com.solsabex.shp.activity.device;

import android.os.Handler;
import android.os.Message;

import com.solsabex.ui.AirLevelMapper;

class StoneHandler extends Handler
{
	final AirStoneActivity activity;

	StoneHandler(AirStoneActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// 503 reschedules the refresh with true, vibrates for 30 ms and queries air quality
			// with false, while 502 queries with true.
			case 503:
				activity.scheduleRefresh(true);
				activity.vibrator.vibrate(30L);
				activity.queryAirQuality(false);
				break;
			case 502:
				activity.queryAirQuality(true);
				break;
			// 504 and 505 come from the sweep task. 504 shows the stored airQuality, and 505 shows
			// the sweep count with its PM2.5 color.
			case 504:
				activity.scheduleRefresh(false);
				activity.showQuality(activity.airQuality);
				break;
			case 505:
				activity.pm25Progress.setProgressWithTextAndColor(activity.refreshCount, String.valueOf(activity.refreshCount), AirLevelMapper.pm25Color(activity.refreshCount));
		    	break;
			case 500:
				activity.loadWeather();
				break;
			case 501:
				activity.showWeather();
				break;

		}
	}
}
