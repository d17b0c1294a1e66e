/*
 * Overlay that holds its StationMapActivity and logs once when built; it adds no drawing or tap
 * handling of its own.
 */
package com.melneren.econnect.act.chargingstation;

import com.google.android.maps.Overlay;
import com.melneren.econnect.generic.AppLog;

class StubOverlay extends Overlay {
    final StationMapActivity activity;

    /**
     * Constructor
     */
    public StubOverlay(StationMapActivity activity) {
        this.activity = activity;
        AppLog.logInfo("EVPHV_UI", StationMapActivity.logTag + ".StubOverlay ----------");

    }
}
