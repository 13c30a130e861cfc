/*
 * Does the same work as ACSocketConnectRunnable: holds RemoteControlACActivity and reconnects its
 * socketConnection each time it runs.
 */
package com.solsabex.shp.activity.homefurnishing;

class ACSocketReconnectRunnable implements Runnable {
	ACSocketReconnectRunnable(RemoteControlACActivity a) {
		super();
		this.activity = a;
	}

	private final RemoteControlACActivity activity;

	/**
	 * Does no UI work. It only calls socketConnection.reconnect().
	 */
	public void run() {
		this.activity.socketConnection.reconnect();
	}
}
