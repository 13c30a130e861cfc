/*
 * Blocks queries and taps on pm25Image while the animation plays, and enables both again when it
 * ends; repeats change nothing.
 */
package com.solsabex.shp.activity.device;

import android.view.animation.Animation;

class StoneOldAnimationListener implements Animation.AnimationListener
{
	final AirStoneActivityOld activity;

	StoneOldAnimationListener(AirStoneActivityOld activity)
	{
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation)
	{
		// Once this is true again, the quality reply handler shows new readings at once.
		activity.queryEnabled = true;
		activity.pm25Image.setClickable(true);
	}

	public void onAnimationRepeat(Animation animation)
	{ }

	public void onAnimationStart(Animation animation)
	{
		activity.queryEnabled = false;
		activity.pm25Image.setClickable(false);
	}
}
