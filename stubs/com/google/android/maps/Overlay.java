// Stand-in for Overlay of the Google Maps v1 add-on (com.google.android.maps): something a MapView
// draws over its map, in list order, and offers taps to.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    /** Draws nothing by itself. */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** A tap on the map at a point; true when this overlay handled it. */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
