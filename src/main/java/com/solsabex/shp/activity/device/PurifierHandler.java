/*
 * Dispatches AirPurifierActivityOld3's message codes on the handler's thread to activity methods.
 * 722 and 723 send commands, and 502 through 505 drive the sampling sweep and the air-quality
 * display. 500 calls loadWeather and 501 calls showOutdoorStatus. Codes not listed are ignored.
 */
package com.solsabex.shp.activity.device;

import android.os.Handler;
import android.os.Message;

import com.solsabex.ui.AirLevelMapper;

class PurifierHandler extends Handler
{
	final AirPurifierActivityOld3 activity;

	PurifierHandler(AirPurifierActivityOld3 activity)
	{
		this.activity = activity;
	}

	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 722:
				activity.sendCommand(722);
				break;
		// Timer-driven 723 is skipped while paused, but 722 above always polls.
		case 723:
			if (!activity.paused)
				activity.sendCommand(723);
			break;
		// 502 and 503 are handled the same way: start the sweep, then reload air quality.
		case 502:
				activity.setSampling(true);
				activity.loadAirQuality();
				break;
		case 503:
			activity.setSampling(true);
			activity.loadAirQuality();
			break;
		case 504:
			// Sampling is turned off before showAirQuality, so the sweep ends before the final
			// value is drawn.
			activity.setSampling(false);
			activity.showAirQuality(activity.airQuality);
			break;
		case 505:
			// For a sweep frame, sampleCount is shown as the value, the label and the level.
			activity.pm25Progress.setProgressWithTextAndColor(activity.sampleCount, String.valueOf(activity.sampleCount), AirLevelMapper.pm25Color(activity.sampleCount));
			break;
		case 500:
			activity.loadWeather();
			break;
		case 501:
			activity.showOutdoorStatus();
			break;
		}
	}
}
