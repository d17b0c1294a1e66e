// Stand-in for Projection of the Google Maps v1 add-on (com.google.android.maps): turns map points
// into screen pixels of the MapView as it is now (its centre and zoom), and back.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

    /** The pixel of the point on the view; written into out when given, else a new Point. */
    Point toPixels(GeoPoint in, Point out);

    /** The map point under a pixel of the view. */
    GeoPoint fromPixels(int x, int y);

    /** How many pixels a distance in metres spans at the equator at the current zoom. */
    float metersToEquatorPixels(float meters);
}
