package com.solsabex.shp.activity.device;

class PurifierAqRunnable implements Runnable
{
	final AirPurifierActivityOld3 activity;

	PurifierAqRunnable(AirPurifierActivityOld3 activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		// Holds no state besides the activity, so one instance can be reposted.
		activity.socketClient.reconnect();
	}
}
