package com.solsabex.shp.activity.homefurnishing;

class ApMatchCodeRunnable implements Runnable {
	final RemoteControlAPActivity activity;

	ApMatchCodeRunnable(RemoteControlAPActivity activity) {
		this.activity=activity;
		}

	 @Override
	public void run() {
			// Reads socketClient at run time, so the field must be assigned before this runs.
			this.activity.socketClient.start();
		}
	}
