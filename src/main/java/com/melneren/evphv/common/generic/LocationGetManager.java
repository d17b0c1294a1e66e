package com.melneren.evphv.common.generic;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * Gets the current location of the phone.<br>
 * Listens to the GPS and network providers that are on, from startLocationListener to
 * stopLocationListener; getLocation gives the latest fix received meanwhile, or null.
 */
public class LocationGetManager implements LocationListener {
  // ////////////////////////////////////////////////////////////////////////////
  // PRIVATE_FIELD
  // ////////////////////////////////////////////////////////////////////////////
  private final LocationManager _locationManager;
  private volatile Location _location = null;

  // ////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  // ////////////////////////////////////////////////////////////////////////////
  public LocationGetManager(Context context) {
    this._locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  // ////////////////////////////////////////////////////////////////////////////
  // PUBLIC_METHOD
  // ////////////////////////////////////////////////////////////////////////////

  /**
   * Starts listening; the updates arrive on the looper of the given handler.
   */
  public void startLocationListener(Handler handler) {
    this._location = null;
    String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
    for(String provider : providers) {
      if(this._locationManager.isProviderEnabled(provider)) {
        this._locationManager.requestLocationUpdates(provider, 0, 0, this, handler.getLooper());
      }
    }
  }

  public Location getLocation() {
    return this._location;
  }

  public void stopLocationListener() {
    this._locationManager.removeUpdates(this);
  }

  @Override
  public void onLocationChanged(Location location) {
    this._location = location;
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }
}
