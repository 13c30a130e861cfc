/*
 * Timer task that posts message 723 to the AirPurifierActivityOld2 handler, so the handling runs
 * on the handler's thread.
 */
package com.solsabex.shp.activity.device;

import java.util.TimerTask;

class PurifierRefreshTask extends TimerTask
{
	final AirPurifierActivityOld2 activity;

	PurifierRefreshTask(AirPurifierActivityOld2 activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.handler.sendMessage(this.activity.handler.obtainMessage(723));
	}
}
