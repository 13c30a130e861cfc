/*
 * Starts RemoteControlAPActivity's socketClient when run, calling start rather than reconnect as
 * the AC runnables do.
 */
package com.solsabex.shp.activity.homefurnishing;

class APSocketConnectRunnable implements Runnable {
	final RemoteControlAPActivity activity;

	APSocketConnectRunnable(RemoteControlAPActivity activity) {
		this.activity=activity;
		}

	 @Override
	public void run() {
			// Reads socketClient at run time, so the field must be assigned before this runs.
			this.activity.socketClient.start();
		}
	}
