/*
 * Shows the vehicle as a single map marker and supplies a companion CircularOverlay that draws the
 * red GPS accuracy circle around it. updateLocation stores the position and radius, rebuilds the
 * GeoPoint and calls populate, so the overlay recreates its one item through createItem.
 * CircularOverlay reads the package-visible geoPoint and radiusMeters fields and the two static
 * paints when it draws, so both overlays follow the latest updateLocation. Taps on the marker are
 * passed to the owning StationMapActivity.
 */
package com.melneren.econnect.act.chargingstation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.melneren.econnect.generic.AppLog;

public class VehicleOverlay extends ItemizedOverlay {
    static final String TAG = VehicleOverlay.class.getName();

    static Paint strokePaint;
    static Paint fillPaint = new Paint();

    static {
        // The fill is red with an alpha of 20 out of 255, so the inside of the circle stays mostly
        // see-through over the map.
        VehicleOverlay.fillPaint.setStyle(Style.FILL);
        VehicleOverlay.fillPaint.setColor(Color.RED);
        // setAlpha has to come after setColor, because setColor also sets the alpha from the
        // colour, and Color.RED is fully opaque.
        VehicleOverlay.fillPaint.setAlpha(20);

        VehicleOverlay.strokePaint = new Paint();
        VehicleOverlay.strokePaint.setStyle(Style.STROKE);
        VehicleOverlay.strokePaint.setStrokeWidth(1);
        VehicleOverlay.strokePaint.setColor(Color.RED);
        VehicleOverlay.strokePaint.setAlpha(255);
        VehicleOverlay.strokePaint.setAntiAlias(true);
    }

    // This map view
    private StationMapView mapView = null;
    private Drawable markerDrawable = null;
    // Vehicle position
    private double latitude = 0;
    private double longitude = 0;
    /**
     * CircularOverlay reads these two fields directly on every draw.
     */
    float radiusMeters = 0;
    GeoPoint geoPoint = null;

    /**
     * Constructor
     *
     * @param mapView   Map view in this overlay
     * @param latitude  Vehicle position
     * @param longitude Vehicle position
     * @param radiusGps Gps radius
     */
    public VehicleOverlay(StationMapView mapView, double latitude, double longitude, float radiusGps) {
        super(null);
        AppLog.logInfo("EVPHV_UI", VehicleOverlay.TAG + ".VehicleOverlay ---------->>>");
        this.mapView = mapView;
        Context acti = mapView.getContext();
        // The marker drawable is loaded before updateLocation because populate, called there,
        // calls createItem, which needs it.
        this.markerDrawable = acti.getResources().getDrawable(acti.getResources().getIdentifier("sb_station_marker_vehicle", "drawable", acti.getPackageName()));
        this.updateLocation(latitude, longitude, radiusGps);
        AppLog.logInfo("EVPHV_UI", VehicleOverlay.TAG + ".VehicleOverlay <<<----------");
    }

    /**
     * @return Latitude of vehicle
     */
    public double getLatitude() {
        AppLog.logInfo("EVPHV_UI", VehicleOverlay.TAG + ".getLatitude ----------");
        return this.latitude;
    }

    /**
     * Update the vehicle position and draw marker on map.
     *
     * @param latitude  Latitude of vehicle
     * @param longitude Longitude of vehicle
     * @param radiusGps Gps radius of vehicle
     */
    public void updateLocation(double latitude, double longitude, float radiusGps) {
        AppLog.logInfo("EVPHV_UI", VehicleOverlay.TAG + ".updateLocation ---------->>>");
        this.latitude = latitude;
        this.longitude = longitude;
        this.radiusMeters = radiusGps;
        // GeoPoint takes microdegrees and the cast truncates toward zero, so a latitude of 35.5
        // becomes 35500000.
        this.geoPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        // populate makes the overlay read size and createItem again; without it the marker would
        // stay at the previous position.
        this.populate();
        AppLog.logInfo("EVPHV_UI", VehicleOverlay.TAG + ".updateLocation <<<----------");
    }

    /**
     * @return Longitude of vehicle
     */
    public double getLongitude() {
        AppLog.logInfo("EVPHV_UI", VehicleOverlay.TAG + ".getLongitude ----------");
        return this.longitude;
    }

    /**
     * @return Geo point of vehicle
     */
    public GeoPoint getGeoPoint() {
        AppLog.logInfo("EVPHV_UI", VehicleOverlay.TAG + ".getGeoPoint ----------");
        return this.geoPoint;
    }

    /*
     * (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#createItem(int)
     */
    protected OverlayItem createItem(int i) {
        OverlayItem overlay = new OverlayItem(this.geoPoint, "", "");
        // boundCenter centres the marker image on the point instead of standing it above the
        // point.
        overlay.setMarker(ItemizedOverlay.boundCenter(this.markerDrawable));
        return overlay;
    }

    /**
     * @return Circular overlay
     */
    public Overlay getCircularOverlay() {
        AppLog.logInfo("EVPHV_UI", VehicleOverlay.TAG + ".getCircularOverlay ----------");
        // Each call builds a new CircularOverlay that holds this overlay and reads its fields when
        // drawing, so later updateLocation calls show up there too.
        return new CircularOverlay(this);
    }

    /*
     * (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#onTap(int)
     */
    protected boolean onTap(int index) {
        AppLog.logInfo("EVPHV_UI", VehicleOverlay.TAG + ".onTap ---------->>>");
        StationMapActivity activity = (StationMapActivity) this.mapView.getContext();
        activity.onTapVehicle(this);
        AppLog.logInfo("EVPHV_UI", VehicleOverlay.TAG + ".onTap <<<----------");
        // Returns false after notifying the activity, so the tap is reported as not handled by
        // this overlay.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#size()
     */
    public int size() {
        // There is always exactly one item, so createItem is only asked for index 0 and ignores
        // its argument.
        return 1;
    }
}
