/*
 * Checked exception that keeps the StationMapActivity it was raised for and logs one info line
 * when it is constructed.
 */
package com.melneren.econnect.act.chargingstation;

import com.melneren.econnect.generic.AppLog;

class GeocodingNoMatchException extends Exception {
    final StationMapActivity activity;

    /**
     * Constructor
     */
    public GeocodingNoMatchException(StationMapActivity activity) {
        this.activity = activity;
        AppLog.logInfo("EVPHV_UI", StationMapActivity.logTag + ".GeocodingNoMatchException ----------");
    }
}
