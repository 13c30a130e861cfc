/*
 * Timer task that posts message 723 to the AirPurifierActivityOld3 handler on each run.
 */
package com.solsabex.shp.activity.device;

import java.util.TimerTask;

class PurifierTickTask extends TimerTask
{
	final AirPurifierActivityOld3 activity;

	PurifierTickTask(AirPurifierActivityOld3 activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.handler.sendMessage(activity.handler.obtainMessage(723));
	}
}
