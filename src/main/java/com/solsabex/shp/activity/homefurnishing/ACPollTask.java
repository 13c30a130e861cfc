/*
 * Timer task that posts message 502 while activity.ready is true, so ACHandler runs
 * queryAirQuality on its own thread.
 */
package com.solsabex.shp.activity.homefurnishing;

import java.util.TimerTask;

class ACPollTask extends TimerTask {
	ACPollTask(RemoteControlACActivity a) {
		super();
		this.activity = a;
	}

	private final RemoteControlACActivity activity;

	public void run() {
		if (this.activity.ready) {
			this.activity.handler
					.sendMessage(this.activity.handler.obtainMessage(502));
		}
	}
}
