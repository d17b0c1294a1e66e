/*
 * Connects the map's zoom buttons to StationMapActivity: each press goes to onZoomControllerZoom
 * with its direction.
 */
package com.melneren.econnect.act.chargingstation;

import android.widget.ZoomButtonsController;

class StationMapZoomListener implements ZoomButtonsController.OnZoomListener {
    final StationMapActivity activity;

    StationMapZoomListener(StationMapActivity activity) {
        this.activity = activity;
    }

    /**
     * Changes in the zoom buttons' visibility are ignored; only zoom presses reach the activity.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onZoom(boolean zoomIn) {
        activity.onZoomControllerZoom(zoomIn);
    }
}
