package com.solsabex.shp.activity.homefurnishing;

class ApMatchCodeRetryRunnable implements Runnable {
	final RemoteControlAPActivity activity;

	ApMatchCodeRetryRunnable(RemoteControlAPActivity activity) {
		this.activity=activity;
		}

	 @Override
	public void run() {
			// Reads socketClient when run, so it must already be assigned.
			this.activity.socketClient.start();
		}
	}
