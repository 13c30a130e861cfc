package com.solsabex.shp.activity.device;

class StoneOldDelayRunnable implements Runnable
{
	final StoneOldHandler owner;

	StoneOldDelayRunnable(StoneOldHandler o)
	{
		owner = o;
	}

	public void run()
	{
		try
		{
			owner.activity.playEffect(false);
			owner.activity.showQuality(owner.activity.airQuality);
		}
		finally
		{
			// This is in finally, so pending posts of this instance are removed even if showing
			// throws.
			owner.activity.handler.removeCallbacks(this);
		}
	}
}
