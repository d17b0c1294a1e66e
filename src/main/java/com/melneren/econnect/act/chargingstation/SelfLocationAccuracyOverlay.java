/*
 * Draws the accuracy circle around the user's own map position. On each redraw it reads the point
 * and the radius in meters from the SelfLocationOverlay it wraps, so later location updates move
 * and resize the circle without a new overlay.
 */
package com.melneren.econnect.act.chargingstation;

import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.melneren.econnect.generic.AppLog;

class SelfLocationAccuracyOverlay extends Overlay {
	final SelfLocationOverlay overlay;

	SelfLocationAccuracyOverlay(SelfLocationOverlay newOverlay) {
		super();
		this.overlay = newOverlay;

		AppLog.logInfo("EVPHV_UI", SelfLocationOverlay.className
				+ ".CircularOverlay ----------");
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// Only the non-shadow pass draws, so the circle is painted once per frame, fill first and
		// outline on top.
		if (!shadow) {
			Projection projection = mapView.getProjection();
			Point point = projection.toPixels(overlay.geoPoint, null);
			float radius = projection.metersToEquatorPixels(overlay.accuracy);

			canvas.drawCircle(point.x, point.y, radius,
					SelfLocationOverlay.fillPaint);
			canvas.drawCircle(point.x, point.y, radius,
					SelfLocationOverlay.strokePaint);
		}
	}
}
