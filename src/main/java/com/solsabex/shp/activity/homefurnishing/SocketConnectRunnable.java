/*
 * Starts the activity's socket client on its own thread, since initSocket is reached from onResume
 * on the UI thread.
 */
package com.solsabex.shp.activity.homefurnishing;

class SocketConnectRunnable implements Runnable {
	final RemoteControlStudyActivity activity;

	SocketConnectRunnable(
			RemoteControlStudyActivity activity) {
		this.activity=activity;
		}

	@Override
	public void run() {
		this.activity.socketClient.start();
	}
}
