/*
 * Lets a reconnect of AirPurifierActivityOld3's socketClient be posted or scheduled as a Runnable.
 */
package com.solsabex.shp.activity.device;

class PurifierConnectRunnable implements Runnable
{
	final AirPurifierActivityOld3 activity;

	PurifierConnectRunnable(AirPurifierActivityOld3 activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		// Holds no state besides the activity, so one instance can be reposted.
		activity.socketClient.reconnect();
	}
}
