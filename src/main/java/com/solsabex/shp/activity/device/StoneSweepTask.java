package com.solsabex.shp.activity.device;

import java.util.TimerTask;

class StoneSweepTask extends TimerTask
{
	final AirStoneActivity activity;

	StoneSweepTask(AirStoneActivity activity)
	{
		this.activity = activity;
	}

	public boolean cancel()
	{
		return super.cancel();
	}

	public void run()
	{
        // When countingUp is true, the count goes up by 5. It moves between 0 and pmMax. With
        // pmMax at 100, counts 95 and 0 send 504 (only if airQuality is set) and others send 505.
        if (activity.countingUp)
                activity.refreshCount = (5 + activity.refreshCount);
        else
                activity.refreshCount -= 5;
           
        // get real sample
        if ((activity.refreshCount % (activity.pmMax - 5)) == 0)
		{
        	if (activity.airQuality != null)
                activity.handler.sendMessage(activity.handler.obtainMessage(504));
        } else {
        	activity.handler.sendMessage(activity.handler.obtainMessage(505));
        }
        // reverse increment
        if (activity.refreshCount >= activity.pmMax)
        	activity.countingUp = false;
        else if (activity.refreshCount <= 0)
        {
        	activity.refreshCount = 5;
        	activity.countingUp = true;
        }
	}
}
