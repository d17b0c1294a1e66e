/*
 * Draws the vehicle's GPS accuracy circle as a translucent red disc with a red outline. Its centre
 * and radius come from the VehicleOverlay's current geoPoint and radiusMeters, which are read
 * again on every draw.
 */
package com.melneren.econnect.act.chargingstation;

import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.melneren.econnect.generic.AppLog;

class CircularOverlay extends Overlay {
    final VehicleOverlay vehicleOverlay;

    /**
     * Constructor
     */
    CircularOverlay(VehicleOverlay vehicleOverlay) {
        this.vehicleOverlay = vehicleOverlay;
        AppLog.logInfo("EVPHV_UI", VehicleOverlay.TAG + ".CircularOverlay ---------->>>");
    }

    /**
     * Draw circular gps range.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
        // The circle is drawn only in the non-shadow pass, so it appears once per frame rather
        // than twice.
        if (!shadow) {
            Projection projection = mapView.getProjection();
            Point point = projection.toPixels(this.vehicleOverlay.geoPoint, null);
            // metersToEquatorPixels converts meters at the map's current zoom scale, so the circle
            // grows and shrinks as the user zooms.
            float radiusPixels = projection.metersToEquatorPixels(this.vehicleOverlay.radiusMeters);

            // The fill is drawn first and the stroke second, so the outline stays on top of the
            // disc.
            canvas.drawCircle(point.x, point.y, radiusPixels, VehicleOverlay.fillPaint);
            canvas.drawCircle(point.x, point.y, radiusPixels, VehicleOverlay.strokePaint);
        }
    }
}
