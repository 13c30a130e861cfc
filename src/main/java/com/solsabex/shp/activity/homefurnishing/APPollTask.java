/*
 * Timer task that posts 502 to messageHandler only while activity.enabled is true, so APHandler
 * calls queryAirQuality on its thread.
 */
package com.solsabex.shp.activity.homefurnishing;

import java.util.TimerTask;

class APPollTask extends TimerTask {
	APPollTask(RemoteControlAPActivity a) {
		super();
		this.activity = a;
	}

	private final RemoteControlAPActivity activity;

	public void run() {
		if (this.activity.enabled) {
			this.activity.messageHandler
					.sendMessage(this.activity.messageHandler
							.obtainMessage(502));
		}
	}
}
