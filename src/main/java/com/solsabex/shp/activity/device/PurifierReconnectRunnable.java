/*
 * Runnable wrapper that reconnects AirPurifierActivityOld3's socketClient; it keeps only the
 * activity passed to its constructor.
 */
package com.solsabex.shp.activity.device;

class PurifierReconnectRunnable implements Runnable
{
	final AirPurifierActivityOld3 activity;

	PurifierReconnectRunnable(AirPurifierActivityOld3 a)
	{
		activity = a;
	}

	public void run()
	{
		// Does the same as PurifierConnectRunnable and reconnects the activity's socket client.
		activity.socketClient.reconnect();
	}
}
