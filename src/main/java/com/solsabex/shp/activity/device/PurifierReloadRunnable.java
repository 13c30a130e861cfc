/*
 * Runnable that, each time it runs, calls reconnect on the socket of AirPurifierActivityOld2.
 */
package com.solsabex.shp.activity.device;

class PurifierReloadRunnable implements Runnable
{
	final AirPurifierActivityOld2 activity;

	PurifierReloadRunnable(AirPurifierActivityOld2 activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.socket.reconnect();
	}
}
