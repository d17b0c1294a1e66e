/*
 * Passes every fix it receives, unchanged, to the SelfLocationManager it was built with, so GPS
 * and network fixes reach the same handler.
 */
package com.melneren.econnect.act.chargingstation;

import android.location.Location;
import android.location.LocationListener;

/**
 * Passes the GPS provider's fixes to the tracker.
 */
class GpsLocationListener implements LocationListener {
	final SelfLocationManager tracker;

	GpsLocationListener(SelfLocationManager tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onLocationChanged(Location location) {
		tracker.onLocationChanged(location);
	}
}
