/*
 * Tracks the device position for StationMapActivity by pairing continuous network updates with a
 * duty-cycled GPS. requestLocationUpdates starts both. LocationEventHandler, GpsStopTask and
 * GpsRestartTask then switch GPS on and off through the shared scheduler, scheduledTask and
 * handler. onLocationChanged records each fix and forwards it to the activity. removeUpdates tears
 * everything down, and requestLocationUpdates can run again afterwards because it recreates a
 * shut-down scheduler.
 */
package com.melneren.econnect.act.chargingstation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import com.melneren.econnect.generic.AppLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class SelfLocationManager {

	static final String className = SelfLocationManager.class.getName();

	private StationMapActivity activity = null;
	LocationManager locationManager = null;
	LocationListener gpsListener = null;
	private LocationListener networkListener = null;
	private Location location = null;

	/**
	 * A single thread that only times the GPS stop and restart tasks; those tasks post to handler
	 * instead of calling the location manager themselves.
	 */
	ScheduledExecutorService scheduler = null;
	ScheduledFuture scheduledTask = null;
	Runnable restartTask = new GpsRestartTask(this);
	Runnable stopTask = new GpsStopTask(this);
	Handler handler = new LocationEventHandler(this);

	public SelfLocationManager(StationMapActivity activity) {

		AppLog.logInfo("EVPHV_UI", className
				+ ".SelfLocationManager ---------->>>");

		this.activity = activity;
		this.locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);

		this.gpsListener = new GpsLocationListener(this);

		this.networkListener = new NetworkLocationListener(this);

		this.scheduler = Executors.newSingleThreadScheduledExecutor();

		AppLog.logInfo("EVPHV_UI", className
				+ ".SelfLocationManager <<<----------");

	}

	public void requestLocationUpdates()
			throws SelfLocationManagerException {

		AppLog.logInfo("EVPHV_UI", className
				+ ".requestLocationUpdates ---------->>>");

		if (locationManager == null) {
			throw new SelfLocationManagerException(this);
		}

		// removeUpdates calls shutdownNow, and a shut-down executor rejects new tasks, so a fresh
		// one is needed before restarting.
		if (scheduler.isShutdown()) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
		}

		try {
			boolean isGpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// Message 0 is posted when either provider is enabled. The handler re-checks GPS
			// itself, so with only network enabled the GPS cycle never starts.
			if (isGpsEnabled || isNetworkEnabled) {
				handler.sendEmptyMessage(0);
				if (isNetworkEnabled) {
					// Network updates arrive every 10 s with no minimum distance and are never
					// cycled off.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 10 * 1000, 0,
							networkListener);

				}
			} else {
				throw new SelfLocationManagerException(this);
			}

		} catch (SelfLocationManagerException e) {
			throw e;
		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", className, e);
			// Every other failure is logged and rethrown as SelfLocationManagerException. That is
			// also the exception thrown for a missing location manager or when neither provider is
			// enabled.
			throw new SelfLocationManagerException(this);
		}

		AppLog.logInfo("EVPHV_UI", className
				+ ".requestLocationUpdates <<<----------");

	}

	/**
	 * Keeps the latest fix and passes it, along with this manager, to the activity when one is
	 * set.
	 */
	public void onLocationChanged(Location location) {
		AppLog.logInfo("EVPHV_UI", className
				+ ".onLocationChanged ---------->>>");

		this.location = location;

		if (this.activity != null) {
			activity.onLocationChanged(this.location, this);
		}

		AppLog.logInfo("EVPHV_UI", className
				+ ".onLocationChanged <<<----------");

	}

	public void removeUpdates() {
		
		AppLog.logInfo("EVPHV_UI", className + ".removeUpdates ---------->>>");
		
		if (locationManager != null) {
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);
		}

		// cancel(true) stops a pending stop or restart task. Clearing the handler queue afterwards
		// drops any message those tasks already posted, so the GPS cycle cannot resume on its own.
		if (scheduledTask != null) {
			scheduledTask.cancel(true);

		}

		scheduler.shutdownNow();
		handler.removeCallbacksAndMessages(null);
		
		
		AppLog.logInfo("EVPHV_UI", className + ".removeUpdates <<<----------");
	}

}
