package com.solsabex.shp.activity.device;

class PurifierAqReloadRunnable implements Runnable
{
	final AirPurifierActivityOld3 activity;

	PurifierAqReloadRunnable(AirPurifierActivityOld3 a)
	{
		activity = a;
	}

	public void run()
	{
		// Does the same as PurifierAqRunnable and reconnects the activity's socket client.
		activity.socketClient.reconnect();
	}
}
