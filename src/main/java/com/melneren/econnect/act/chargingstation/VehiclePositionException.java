/*
 * Checked exception that keeps the StationMapActivity it was raised for and writes one info log
 * line when it is constructed.
 */
package com.melneren.econnect.act.chargingstation;

import com.melneren.econnect.generic.AppLog;

class VehiclePositionException extends Exception {
    final StationMapActivity activity;

    /**
     * Constructor
     */
    public VehiclePositionException(StationMapActivity activity) {
        this.activity = activity;
        AppLog.logInfo("EVPHV_UI", StationMapActivity.logTag + ".VehiclePositionException ----------");

    }
}
