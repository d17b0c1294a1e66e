/*
 * Runs the GPS duty cycle for SelfLocationManager on the thread owning this handler. Message 0
 * starts GPS updates and schedules GpsStopTask 30 s later. Message 1 removes them and schedules
 * GpsRestartTask 60 s later, so GPS is on for 30 s of every 90 s.
 */
package com.melneren.econnect.act.chargingstation;

import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.melneren.econnect.generic.AppLog;

import java.util.concurrent.TimeUnit;

class LocationEventHandler extends Handler {
	final SelfLocationManager tracker;

	LocationEventHandler(SelfLocationManager tracker) {

		this.tracker = tracker;

	}

	@Override
	public void handleMessage(Message msg) {

		try {
			switch (msg.what) {
			case 0:

				boolean isGpsEnabled = this.tracker.locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				// If GPS is off when message 0 arrives, nothing is scheduled, and the cycle stops
				// until requestLocationUpdates posts message 0 again.
				if (isGpsEnabled) {
					tracker.locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 10 * 1000, 0,
							tracker.gpsListener);
					// scheduledTask keeps the latest future so that removeUpdates can cancel it.
					tracker.scheduledTask = tracker.scheduler.schedule(
							tracker.stopTask, 30 * 1000, TimeUnit.MILLISECONDS);
				}

				break;

			case 1:
				tracker.locationManager.removeUpdates(tracker.gpsListener);
				tracker.scheduledTask = tracker.scheduler.schedule(
						tracker.restartTask, 60 * 1000, TimeUnit.MILLISECONDS);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			// Failures are logged, not rethrown; since nothing new is scheduled, the cycle stops.
			AppLog.logError("EVPHV_UI", SelfLocationManager.className,
					e);
		}
	}

}
