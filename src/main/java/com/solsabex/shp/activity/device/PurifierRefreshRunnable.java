/*
 * Runnable whose only action is to reconnect the socket of AirPurifierActivityOld2.
 */
package com.solsabex.shp.activity.device;

class PurifierRefreshRunnable implements Runnable
{
	final AirPurifierActivityOld2 activity;

	PurifierRefreshRunnable(AirPurifierActivityOld2 activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.socket.reconnect();
	}
}
