// Stand-in for OverlayItem of the Google Maps v1 add-on (com.google.android.maps): one marker of an
// ItemizedOverlay, a point with its drawable.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

    final GeoPoint point;
    Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
