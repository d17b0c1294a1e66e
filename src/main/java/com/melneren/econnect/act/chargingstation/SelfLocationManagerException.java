/*
 * The single failure type of requestLocationUpdates, thrown when location updates cannot be
 * started. It keeps the manager and logs a line when created.
 */
package com.melneren.econnect.act.chargingstation;

import com.melneren.econnect.generic.AppLog;

public class SelfLocationManagerException extends Exception {

	final SelfLocationManager tracker;

	public SelfLocationManagerException(SelfLocationManager tracker) {

		this.tracker = tracker;

		AppLog.logInfo("EVPHV_UI", SelfLocationManager.className
				+ ".SelfLocationManagerException ----------");

	}

}
