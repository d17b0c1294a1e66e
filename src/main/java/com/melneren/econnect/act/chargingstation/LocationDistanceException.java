/*
 * Checked exception that keeps the StationTabActivity it was raised for and logs one info line
 * under that activity's tag.
 */
package com.melneren.econnect.act.chargingstation;

import com.melneren.econnect.generic.AppLog;

public class LocationDistanceException extends Exception {
    final StationTabActivity tabActivity;

    /**
     * Constructor
     */
    public LocationDistanceException(StationTabActivity tabActivity) {
        this.tabActivity = tabActivity;
        AppLog.logInfo("EVPHV_UI", StationTabActivity.TAG + ".LocationDistanceException ----------");
    }
}
