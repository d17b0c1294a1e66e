/*
 * Shows the user's own position on the station map as a single tappable marker and supplies a
 * companion accuracy circle. updateLocation stores the coordinates and accuracy, builds geoPoint
 * and calls populate so the one item is recreated at the new point. The circle overlay reads
 * geoPoint and accuracy from this object whenever it draws. Taps go to the StationMapActivity
 * hosting the map view.
 */
package com.melneren.econnect.act.chargingstation;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.melneren.econnect.generic.AppLog;

public class SelfLocationOverlay extends ItemizedOverlay {
	static final String className = SelfLocationOverlay.class.getName();

	private StationMapView mapView = null;
	private Drawable marker = null;
	private double latitude = 0.0;
	private double longitude = 0.0;

	float accuracy = 0.0f;
	GeoPoint geoPoint = null;
	static Paint fillPaint = null;
	static Paint strokePaint = null;

	static {
		// Paints are shared by every instance and by SelfLocationAccuracyOverlay; the fill uses alpha
		// 20 of 255 so the circle stays see-through, under an opaque anti-aliased outline.
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFF0000FF);
		// setAlpha comes after setColor because setColor also sets the alpha, here to FF.
		fillPaint.setAlpha(20);

		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(1);
		strokePaint.setColor(0xFF0000FF);
		strokePaint.setAlpha(255);
		strokePaint.setAntiAlias(true);
	}

	public SelfLocationOverlay(StationMapView sbv, double latitude,
			double longitude, float accuracy) {
		super(null);
		AppLog.logInfo("EVPHV_UI", className + ".SelfOverlay ---------->>>");

		mapView = sbv;
		Context context = mapView.getContext();
		// The marker is looked up by resource name at runtime, so a drawable named
		// sb_station_marker_self must exist in the app's package.
		marker = context.getResources().getDrawable(
				context.getResources().getIdentifier(
						"sb_station_marker_self", "drawable",
						context.getPackageName()));
		// Running updateLocation here sets geoPoint and populates the item before the overlay is
		// first drawn.
		updateLocation(latitude, longitude, accuracy);

		AppLog.logInfo("EVPHV_UI", className + ".SelfOverlay <<<----------");
	}

	public int size() {
		return 1;
	}

	public double getLatitude() {
		AppLog.logInfo("EVPHV_UI", className + ".getLatitude ----------");

		return latitude;
	}

	public void updateLocation(double latitude, double longitude,
			float accuracy) {
		AppLog.logInfo("EVPHV_UI", className + ".updateLocation ---------->>>");

		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;

		// Degrees become integer microdegrees: 35.5 becomes 35500000, and fractions of a
		// microdegree are dropped toward zero.
		geoPoint = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
		// populate must follow the geoPoint assignment, since it calls createItem, which reads
		// geoPoint.
		populate();

		AppLog.logInfo("EVPHV_UI", className + ".updateLocation <<<----------");
	}

	public double getLongitude() {
		AppLog.logInfo("EVPHV_UI", className + ".getLongitude ----------");

		return longitude;
	}

	public GeoPoint getGeoPoint() {
		AppLog.logInfo("EVPHV_UI", className + ".getGeoPoint ----------");

		return geoPoint;
	}

	protected OverlayItem createItem(int index) {
		OverlayItem item = new OverlayItem(geoPoint, "", "");
		item.setMarker(boundCenter(marker));
		return item;
	}

	public Overlay getCircularOverlay() {
		AppLog.logInfo("EVPHV_UI", className
				+ ".getCircularOverlay ----------");

		return new SelfLocationAccuracyOverlay(this);
	}

	/**
	 * Forwards the tap to the hosting StationMapActivity. The map view's context must be that
	 * activity, or the cast throws ClassCastException. Returning false reports the tap as not
	 * handled.
	 */
	protected boolean onTap(int index) {
		AppLog.logInfo("EVPHV_UI", className + ".onTap ---------->>>");

		((StationMapActivity) mapView.getContext()).onTapSelf(this);

		AppLog.logInfo("EVPHV_UI", className + ".onTap <<<----------");

		return false;
	}
}
