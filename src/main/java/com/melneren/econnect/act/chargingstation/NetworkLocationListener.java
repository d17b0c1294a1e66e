/*
 * Passes every fix it receives, unchanged, to the SelfLocationManager it was built with, so
 * network fixes reach the same handler as GPS fixes.
 */
package com.melneren.econnect.act.chargingstation;

import android.location.Location;
import android.location.LocationListener;

/**
 * Passes the network provider's fixes to the tracker.
 */
class NetworkLocationListener implements LocationListener {
	final SelfLocationManager tracker;

	NetworkLocationListener(SelfLocationManager tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onLocationChanged(Location location) {
		tracker.onLocationChanged(location);
	}
}
