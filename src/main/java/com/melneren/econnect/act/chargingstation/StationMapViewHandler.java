package com.melneren.econnect.act.chargingstation;

import android.os.Handler;
import android.os.Message;

/**
 * This handler notifies the activity that the map center has changed.
 */
class StationMapViewHandler extends Handler {
    // This station map view
    final StationMapView mapView;

    /**
     * Constructor
     *
     * @param mapView This map view
     */
    StationMapViewHandler(StationMapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Passes the map view to the activity that owns it.
     */
    @Override
    public void handleMessage(Message msg) {
        // The view's context must be a StationMapActivity, or this cast throws. The message
        // content is ignored.
        StationMapActivity acti = (StationMapActivity) this.mapView.getContext();
        acti.onMapCenterChanged(this.mapView);
    }
}
