package com.melneren.econnect.act.chargingstation;

class StationMapRefreshRunnable implements Runnable {
    final StationMapView mapView;

    /**
     * Constructor
     *
     * @param mapView This map view
     */
    StationMapRefreshRunnable(StationMapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Sends an empty message to the handler of the map view.
     */
    @Override
    public void run() {
        // Sending through the handler delivers the notice on the handler's looper thread,
        // whichever thread runs this.
        this.mapView.handler.sendEmptyMessage(0);
    }
}
