/*
 * Calls start on the activity's socket client from a new thread when sendToSocket finds the client
 * in a state other than 2.
 */
package com.solsabex.shp.activity.homefurnishing;

class SocketReconnectRunnable implements Runnable {
	final RemoteControlStudyActivity activity;

	SocketReconnectRunnable(
			RemoteControlStudyActivity activity) {
		this.activity=activity;
		}

	@Override
	public void run() {
		this.activity.socketClient.start();
	}
}
