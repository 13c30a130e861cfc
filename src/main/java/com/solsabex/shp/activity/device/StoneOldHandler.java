/*
 * Dispatches AirStoneActivityOld messages. For 504 it waits effectDuration before the effect stops
 * and the reading is shown.
 */
package com.solsabex.shp.activity.device;

import android.os.Handler;
import android.os.Message;

class StoneOldHandler extends Handler
{
	final AirStoneActivityOld activity;

	StoneOldHandler(AirStoneActivityOld activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 502:
			activity.queryAirQuality();
			break;
		case 503:
			activity.playEffect(true);
			activity.queryAirQuality();
			break;
		// 504 is sent by the quality reply handler when a reading arrives while queries are
		// disabled.
		case 504:
			activity.handler.postDelayed(new StoneOldDelayRunnable(this), activity.effectDuration);
			break;
		case 500:
			activity.loadWeather();
			break;
		}
	}
}
