/*
 * Timer task that steps sampleCount by 5 up until it reaches maxPm25, then back down to 0. At
 * multiples of maxPm25 - 5 it posts 504, and only once airQuality is set; at other counts it posts
 * 505.
 */
package com.solsabex.shp.activity.device;

import java.util.TimerTask;

class PurifierSweepTask extends TimerTask
{
	final AirPurifierActivityOld3 activity;

	PurifierSweepTask(AirPurifierActivityOld3 activity)
	{
		this.activity = activity;
	}

	public boolean cancel()
	{
		return super.cancel();
	}

	public void run()
	{
		if (activity.countingUp)
			activity.sampleCount = (5 + activity.sampleCount);
		else
			activity.sampleCount -= 5;
		// get real sample
		if ((activity.sampleCount % (activity.maxPm25 - 5)) == 0)
		{
			if (activity.airQuality != null)
				activity.handler.sendMessage(activity.handler.obtainMessage(504));
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(505));
		}
		// reverse increment
		if (activity.sampleCount >= activity.maxPm25)
			activity.countingUp = false;
		else if (activity.sampleCount <= 0)
		{
			activity.sampleCount = 5;
			activity.countingUp = true;
		}
	}
}
