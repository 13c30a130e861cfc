/*
 * Timer task that posts message 502 to the activity's handler, moving the work off the timer
 * thread.
 */
package com.solsabex.shp.activity.device;

import java.util.TimerTask;

class PurifierPulseTask extends TimerTask
{
	final AirPurifierActivityOld3 activity;

	PurifierPulseTask(AirPurifierActivityOld3 activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.handler.sendMessage(activity.handler.obtainMessage(502));
	}
}
