/*
 * A scheduled runnable that posts message 1 to the tracker's handler, which stops GPS updates and
 * schedules the next restart.
 */
package com.melneren.econnect.act.chargingstation;

class GpsStopTask implements Runnable {
	final SelfLocationManager tracker;

	GpsStopTask(SelfLocationManager tracker) {

		this.tracker = tracker;

	}

	@Override
	public void run() {
		this.tracker.handler.sendEmptyMessage(1);
	}
}
