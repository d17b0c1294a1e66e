/*
 * Map view that debounces refreshes: each drag movement reschedules one refresh task a second
 * ahead on a private single-thread scheduler, so a continuous drag yields a single refresh after
 * it stops. The scheduler is shut down when the view leaves the window and rebuilt on
 * reattachment.
 */
package com.melneren.econnect.act.chargingstation;

import android.os.Handler;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.melneren.econnect.generic.AppLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class StationMapView extends MapView {
	private static final String TAG = StationMapView.class.getName();

	private ScheduledExecutorService scheduler=null;
	private ScheduledFuture refreshFuture=null;
	private Runnable refreshTask=new StationMapRefreshRunnable(this);

	Handler handler=new StationMapViewHandler(this);

	//--------------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------------
	public StationMapView(StationMapActivity stationmapactivity, String apiKey) {
		super(stationmapactivity, apiKey);
		AppLog.logInfo("EVPHV_UI", TAG+".StationMapView ---------->>>");
		scheduler=Executors.newSingleThreadScheduledExecutor();
		AppLog.logInfo("EVPHV_UI", TAG+".StationMapView <<<----------");
	}


	/**
	 * Schedule Refresh.
	 */
	public void scheduleRefresh() {
		// Cancelling with interruption drops a pending refresh, or interrupts one already running,
		// before queuing the next; moves at 0 ms and 600 ms leave a single run near 1600 ms.
		if (null != refreshFuture) refreshFuture.cancel(true);
		refreshFuture=scheduler.schedule(refreshTask, 1000, TimeUnit.MILLISECONDS);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A shut-down executor rejects new tasks, so without rebuilding it scheduleRefresh would
		// throw RejectedExecutionException after reattachment.
		if (scheduler.isShutdown()) scheduler=Executors.newSingleThreadScheduledExecutor();
	}

	@Override
	protected void onDetachedFromWindow() {
		scheduler.shutdownNow();
		super.onDetachedFromWindow();
	}

	/**
	 * TouchEvent Override.
	 */
	@Override
 	public boolean onTouchEvent(MotionEvent event) {
 		try {
 	 		super.onTouchEvent(event);
 	 		if (event.getAction() == MotionEvent.ACTION_MOVE) {
 	 			scheduleRefresh();
 	 		}

		} catch (OutOfMemoryError e) {
			AppLog.logError("EVPHV_UI", TAG+e);
		}
		// Always reports the touch as consumed, including when the map's own handling ran out of
		// memory and the error was only logged.
		return true;
	 }
}
