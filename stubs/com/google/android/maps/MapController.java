// Stand-in for MapController of the Google Maps v1 add-on (com.google.android.maps): moves and zooms
// its MapView. animateTo moves at once (no animation in this plain renderer).
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        mapView.moveTo(point);
    }

    /** Sets the zoom level (1..21); returns the level set. */
    public int setZoom(int zoomLevel) {
        return mapView.zoomTo(zoomLevel);
    }

    public boolean zoomIn() {
        int before = mapView.getZoomLevel();
        return mapView.zoomTo(before + 1) != before;
    }

    public boolean zoomOut() {
        int before = mapView.getZoomLevel();
        return mapView.zoomTo(before - 1) != before;
    }
}
