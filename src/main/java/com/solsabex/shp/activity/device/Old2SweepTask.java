/*
 * Moves a sweep value on AirPurifierActivityOld2 by 5 per tick, up to maxPm25 and back down, and
 * asks the activity's handler to draw each frame. countingUp and sweepStep live on the activity
 * and are changed here on the timer's thread. Messages 504 and 505 carry the drawing work to the
 * handler.
 */
package com.solsabex.shp.activity.device;

import java.util.TimerTask;

// 扫描动画
class Old2SweepTask extends TimerTask {
	final AirPurifierActivityOld2 activity;

	Old2SweepTask(AirPurifierActivityOld2 activity) {
		this.activity=activity;
	}

	@Override
	public boolean cancel() {
		return super.cancel();
	}

	@Override
	public void run() {
		if (activity.countingUp) {
			activity.sweepStep+=5;
		} else {
			activity.sweepStep-=5;
		}

		// With maxPm25 at 100 the divisor is 95, so 504 goes out at steps 95 and 0 and 505 at all
		// others; maxPm25 must not be 5, or this divides by zero.
		if(activity.sweepStep%(activity.maxPm25-5)==0){
			// While qualityData is null, a step that hits the divisor sends nothing at all.
			if(activity.qualityData!=null){
				activity.handler.sendMessage(activity.handler.obtainMessage(504));
			}
		}
		else{
			activity.handler.sendMessage(activity.handler.obtainMessage(505));
		}

		// Direction turns down at the top; at or below 0 the step resets to 5 and climbs again.
		if (activity.sweepStep >= activity.maxPm25) {
			activity.countingUp=false;
		} else if (activity.sweepStep <= 0) {
			activity.sweepStep=5;
			activity.countingUp=true;
		}
	}
}
