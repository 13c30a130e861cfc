/*
 * Turns a timer schedule into a series of 502 messages on the activity's handler; it holds no
 * state besides the activity.
 */
package com.solsabex.shp.activity.device;

import java.util.TimerTask;

/**
 * Each tick only posts 502, so the work runs on the handler's thread, not the timer's.
 */
class Old2PulseTask extends TimerTask{

	final AirPurifierActivityOld2 activity;
	
	Old2PulseTask(AirPurifierActivityOld2 activity){
		this.activity=activity;
	}
	
	@Override
	public void run(){
		activity.handler.sendMessage(activity.handler.obtainMessage(502));
	}
}
