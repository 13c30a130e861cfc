/*
 * Timer task posting message 502 to the AirStoneActivity handler, which then calls
 * queryAirQuality(true).
 */
package com.solsabex.shp.activity.device;

import java.util.TimerTask;

class StonePulseTask extends TimerTask
{
	final AirStoneActivity activity;

	StonePulseTask(AirStoneActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.handler.sendMessage(activity.handler.obtainMessage(502));
	}
}
