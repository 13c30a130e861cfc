/*
 * Does the same as APSocketConnectRunnable: each run calls start on RemoteControlAPActivity's
 * socketClient.
 */
package com.solsabex.shp.activity.homefurnishing;

class APSocketReconnectRunnable implements Runnable {
	final RemoteControlAPActivity activity;

	APSocketReconnectRunnable(RemoteControlAPActivity activity) {
		this.activity=activity;
		}

	 @Override
	public void run() {
			// Reads socketClient when run, so it must already be assigned.
			this.activity.socketClient.start();
		}
	}
