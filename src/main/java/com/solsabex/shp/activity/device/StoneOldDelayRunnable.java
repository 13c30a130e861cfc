/*
 * Delayed step that stops the effect and shows the stored airQuality. The finally block removes
 * any still-queued copies of itself from the handler.
 */
package com.solsabex.shp.activity.device;

class StoneOldDelayRunnable implements Runnable
{
	final StoneOldHandler handler;

	StoneOldDelayRunnable(StoneOldHandler handler)
	{
		this.handler = handler;
	}

	public void run()
	{
		try
		{
			handler.activity.playEffect(false);
			handler.activity.showQuality(handler.activity.airQuality);
		}
		finally
		{
			handler.activity.handler.removeCallbacks(this);
		}
	}
}
