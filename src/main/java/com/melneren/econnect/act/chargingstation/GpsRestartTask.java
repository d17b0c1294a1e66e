/*
 * A scheduled runnable that posts message 0 to the tracker's handler, which then restarts GPS
 * updates on the handler's thread.
 */
package com.melneren.econnect.act.chargingstation;

class GpsRestartTask implements Runnable {

	final SelfLocationManager tracker;

	GpsRestartTask(SelfLocationManager tracker) {

		this.tracker = tracker;

	}

	@Override
	public void run() {

		this.tracker.handler.sendEmptyMessage(0);
	}
}
