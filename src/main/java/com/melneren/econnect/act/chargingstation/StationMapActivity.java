/*
 * Runs a map screen of charging stations inside a tabbed parent activity. The map shows the user's
 * own position, the vehicle's last reported position and range, and station markers downloaded for
 * the map area. Control starts in onResume, which asks LatestDataManager for the vehicle's latest
 * data; onUpdate then centers on the vehicle and asks HttpsConnectionManager for station XML,
 * whose reply is parsed and drawn by updateStationOverlay. Panning more than 5 km from the last
 * search point, toggling focus, a location search or a pending self fix can each start a new
 * station download, and each request starter first calls cancelUpdateAndRequest. State shared with
 * other tabs lives in the StationTabActivity parent and in the Main grandparent's storage. The map
 * keeps five overlay slots that the update methods overwrite by index.
 */
package com.melneren.econnect.act.chargingstation;

import android.app.Activity;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.record.LatestDataRecord;
import com.melneren.evphv.lib.api.HttpsConnectionManager;
import com.melneren.evphv.lib.api.IHttpsConnectionListener;
import com.melneren.evphv.lib.api.ILatestDataListener;
import com.melneren.evphv.lib.api.LatestDataManager;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.ICoreServiceListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives callbacks from three sources: HttpsConnectionManager for station XML (the String
 * onUpdate/onUpdateError pair), LatestDataManager for vehicle data (the LatestDataRecord pair) and
 * CoreServiceManager binding. Location, map and tap events arrive through the public methods near
 * the end. The widget listeners created in onCreate are all given this activity.
 */
public class StationMapActivity extends
		MapActivity
		implements
			IHttpsConnectionListener,
			ILatestDataListener,
			ICoreServiceListener {
	
// ===== Static fields
	
	static final String logTag = StationMapActivity.class.getName();
	
// ===== Common fields
	
	private StationTabActivity stationTab = null;
	
	/**
	 * Created in code rather than inflated, then added to the R.id.map container. After onCreate
	 * its overlay list holds five entries, and later code only replaces them by index.
	 */
	private StationMapView mapView = null;
	private SelfLocationManager locationTracker = null;
	private GoogleLocalSearch geocoder = null;
	/**
	 * Null until the first location fix reaches updateSelfOverlay. Unlike the vehicle and station
	 * overlays, initializeView does not reset it, so a known self position survives the update
	 * button.
	 */
	private SelfLocationOverlay selfOverlay = null;
	/**
	 * Set only after onUpdate has validated a vehicle position; while it is null, the focus toggle
	 * has nothing to center on.
	 */
	private VehicleOverlay vehicleOverlay = null;
	/**
	 * Null until the first station response, station error or list request creates it;
	 * initializeView sets it back to null.
	 */
	private StationsOverlay stationOverlay = null;
	/**
	 * One shared stub fills every overlay slot that has no real overlay yet, so List.set by index
	 * always finds an existing entry.
	 */
	private StubOverlay placeholderOverlay = null;
	private CoreServiceManager coreServiceManager = null;
	private LatestDataManager latestDataManager = null;
	private HttpsConnectionManager httpsConnectionManager = null;
	/**
	 * Map center at the moment the last station response parsed successfully. onMapCenterChanged
	 * skips new downloads while the center stays within 5 km of it, and while it is null every
	 * center change requests stations.
	 */
	private GeoPoint lastSearchCenter = null;
	private GeoPoint mapCenter = null;
	/**
	 * Set when vehicle data could not be used and no self position exists yet. The next
	 * onLocationChanged consumes it to center on the user and fetch stations there.
	 */
	private boolean centerOnSelfPending = false;
	/**
	 * True from onCreate until the first onResume, so the vehicle-data download starts once per
	 * activity instance rather than on every return to this tab.
	 */
	private boolean firstResume = false;

	private ImageButton searchButton = null;
	private ImageButton backButton = null;
	private ImageButton updateButton = null;
	
	private ProgressBar progressBar = null;
	private TextView statusLabel = null;
	private TextView searchLabel = null;

	private FrameLayout searchPanel = null;
	private EditText searchInput = null;
	private Button searchSubmitButton = null;

	private ToggleButton normalFilterToggle = null;
	private ToggleButton rapidFilterToggle = null;
	private ToggleButton gstationFilterToggle = null;

	private ToggleButton focusToggle = null;
	private TextView lastUpdateLabel = null;
	private TextView evRangeLabel = null;
	private TextView evRangeUnitLabel = null;

	private ImageButton infoButton = null;
	
// ===== Method implementations
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.logInfo("EVPHV_UI", logTag + ".onCreate ---------->>>");
		
		// Set screen
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses the 360dp layout when Utils2.isScreenWidth360 accepts the display metrics,
        // otherwise the default layout. Both layouts must contain every view ID looked up below.
        if (Utils2.isScreenWidth360(dm)) {
			AppLog.logInfo("EVPHV_UI", logTag + ".--Width.360dp");
        	setContentView(R.layout.station_map_360dp);
        } else {
			AppLog.logInfo("EVPHV_UI", logTag + ".--Width.320dp");
        	setContentView(R.layout.station_map);
        }

        // Create other objects
		stationTab = (StationTabActivity)getParent();
		// The core service manager is a shared instance, and the latest-data and HTTPS managers
		// come from it. cancelUpdateAndRequest later cancels on both of them and on this geocoder.
		locationTracker = new SelfLocationManager(this);
		geocoder = new GoogleLocalSearch(this);
		coreServiceManager = CoreServiceManager.getInstance(this);
		latestDataManager = coreServiceManager.getLatestDataManager();
		httpsConnectionManager = coreServiceManager.getHttpsConnectionManager();
		firstResume = true;

		// Setting of mapview
		mapView = new StationMapView(this, "YOUR_MAPS_API_KEY");
		mapView.setClickable(true);
		// Built-in zoom controls are off; zooming goes through the ZoomButtonsController listener
		// registered below, which calls onZoomControllerZoom.
		mapView.setBuiltInZoomControls(false);
		
		// Add placeholder overlays
		placeholderOverlay = new StubOverlay(this);
		// Five references to the same stub reserve slots 0 to 4. The update methods fill them as
		// follows: 0 is the vehicle range circle, 1 the self circle, 2 the station markers, 3 the
		// vehicle marker and 4 the self marker. The map draws overlays in list order, so markers
		// sit above circles.
		mapView.getOverlays().add(placeholderOverlay);
		mapView.getOverlays().add(placeholderOverlay);
		mapView.getOverlays().add(placeholderOverlay);
		mapView.getOverlays().add(placeholderOverlay);
		mapView.getOverlays().add(placeholderOverlay);
		
		// Add mapview to the map-tag in xml file
		((ViewGroup)findViewById(R.id.map)).addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Initialize widgets
		searchButton = (ImageButton)findViewById(R.id.search);
		backButton = (ImageButton)findViewById(R.id.back);
		updateButton = (ImageButton)findViewById(R.id.update);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		statusLabel = (TextView)findViewById(R.id.status);
		searchLabel = (TextView)findViewById(R.id.searchLabel);
		searchPanel = (FrameLayout)findViewById(R.id.searchPanel);
		searchInput = (EditText)findViewById(R.id.searchInput);
		searchSubmitButton = (Button)findViewById(R.id.searchBtn);
		normalFilterToggle = (ToggleButton)findViewById(R.id.normalFilter);
		rapidFilterToggle = (ToggleButton)findViewById(R.id.rapidFilter);
		gstationFilterToggle = (ToggleButton)findViewById(R.id.gstationFilter);
		focusToggle = (ToggleButton)findViewById(R.id.focus);
		lastUpdateLabel = (TextView)findViewById(R.id.lastUpdate);
		evRangeLabel = (TextView)findViewById(R.id.evRange);
		evRangeUnitLabel = (TextView)findViewById(R.id.evRangeUnit);
		infoButton = (ImageButton)findViewById(R.id.infomation);

		// Initialize view
		initializeView();

		// Register event handlers
		mapView.getZoomButtonsController().setOnZoomListener(new StationMapZoomListener(this));
		// Listeners are attached only after initializeView, so the setChecked calls it makes
		// during creation fire no handlers. Later calls from onUpdateClick do reach
		// onTypeCheckedChange and onFocusCheckedChange.
		searchButton.setOnClickListener(new StationMapSearchClickListener(this));
		backButton.setOnClickListener(new StationMapBackClickListener(this));
		updateButton.setOnClickListener(new StationMapUpdateClickListener(this));
		searchInput.setOnKeyListener(new StationMapKeyListener(this));
		searchSubmitButton.setOnClickListener(new StationMapShowListClickListener(this));
		// All three filter toggles share one handler type, because any change rebuilds the whole
		// marker filter from the current states of all toggles.
		normalFilterToggle.setOnCheckedChangeListener(new StationMapTypeCheckListener(this));
		rapidFilterToggle.setOnCheckedChangeListener(new StationMapTypeCheckListener(this));
		gstationFilterToggle.setOnCheckedChangeListener(new StationMapTypeCheckListener(this));
		focusToggle.setOnCheckedChangeListener(new StationMapFocusCheckListener(this));
		infoButton.setOnClickListener(new StationMapShowInformationClickListener(this));
		
		AppLog.logInfo("EVPHV_UI", logTag + ".onCreate <<<----------");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.logInfo("EVPHV_UI", logTag + ".onDestroy ----------");
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending downloads and the geocoder request are cancelled, the service is unbound and
		// location updates are removed, matching the binding and tracking started in onResume.
		AppLog.logInfo("EVPHV_UI", logTag + ".onPause ---------->>>");

		// Stop updates and requests
		cancelUpdateAndRequest();
		// INITIAL also closes the search panel, clears its text and hides the keyboard, so the tab
		// reopens with search closed.
		setViewState(MapViewState.INITIAL);

		// Disconnect from the service
		coreServiceManager.unbindService();

		// Pause the tracker
		locationTracker.removeUpdates();

		// Hide zoom controller
		mapView.getZoomButtonsController().setVisible(false);
		
		AppLog.logInfo("EVPHV_UI", logTag + ".onPause <<<----------");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		AppLog.logInfo("EVPHV_UI", logTag + ".onPostResume ----------");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.logInfo("EVPHV_UI", logTag + ".onResume ---------->>>");
		
		// Stop whatever might be going on, just in case
		cancelUpdateAndRequest();
		// Resets first so that state left by an earlier visit, such as a visible progress bar,
		// does not carry over before the service is bound again.
		setViewState(MapViewState.INITIAL);
		
		// Connect to the service
		coreServiceManager.bindService(this);
		
		// Resume the tracker
		try {
			// A failure to start location updates is ignored. The map then has no self marker
			// until a location arrives, but vehicle and station display still work.
			locationTracker.requestLocationUpdates();
		} catch (SelfLocationManagerException e) {
		}
		
		// Only the first resume after onCreate downloads vehicle data; later resumes rely on the
		// update button or on the other triggers.
		if (firstResume) {
			// On first resume
			// Request latest data download
			firstResume = false;
			requestDataDownload();
		}
				
		// Set map center to selected station
		if (stationTab.isReady()) {
			// isReady is a one-shot flag set on the tab parent, and clearing it here makes the
			// recentering happen once per selection. getParking and getCharging are parsed as
			// decimal degrees and truncated to microdegrees, e.g. 35.6812 becomes 35681200. A
			// non-numeric value throws NumberFormatException out of onResume.
			stationTab.setReady(false);
			StationMarkerData station = stationTab.getSelectedStation();
			if (station != null) {
				double lat = Double.parseDouble(station.getParking());
				double lng = Double.parseDouble(station.getCharging());
				setCenter2(new GeoPoint((int)(lat * 1e6), (int)(lng * 1e6)), true);
			}
		}
		
		AppLog.logInfo("EVPHV_UI", logTag + ".onResume <<<----------");
	}
	
// ===== ICoreServiceListener implementations
	
	@Override
	public void onServiceConnected() {
		AppLog.logInfo("EVPHV_UI", logTag + ".onServiceConnected ----------");
	}
	
	@Override
	public void onServiceDisconnected() {
		AppLog.logInfo("EVPHV_UI", logTag + ".onServiceDisconnected ----------");
	}

// ===== ILatestDataListener implementations
	
	@Override
	public void onUpdate(LatestDataRecord latestData, LatestDataManager manager) {
		// Handles the vehicle's latest data. The range label is set from the data; if the position
		// is valid, the vehicle marker is placed, the record is stored in Main, the map centers
		// there and stations are requested around it. If the position is not valid, the fallback
		// below moves focus to the user's own position.
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdate ---------->>>");

		// Set view
		setViewState(MapViewState.UPDATING_HIDE);

		// Becomes true when the vehicle data cannot be used; the fallback then clears the stored
		// record and hands centering to the self position.
		boolean useFallback = false;

		// Null range or unit values become empty strings, so setEvRange and updateVehicleOverlay
		// can call equals on them.
		try {
			// Validate charge info
			latestData.setChargeInfoPlugInEVRange(
				Utils2.nullToEmpty(latestData.getChargeInfoPlugInEVRange()));
			latestData.setChargeInfoPlugInEVRangeUnit(
				Utils2.nullToEmpty(latestData.getChargeInfoPlugInEVRangeUnit()));

			// Update ev range
			setEvRange(latestData.getChargeInfoPlugInEVRange(), latestData.getChargeInfoPlugInEVRangeUnit()); 

			// The range label is already updated at this point, so it shows even when the position
			// below is rejected.
			try {
				// Validate position error code
				if (latestData.getPositionErrorCode().length() != 0) {
					// A non-empty position error code in the record counts as having no usable
					// position.
					throw new VehiclePositionException(this);
				}

				// Validate position lat and lon
				try {
					// Latitude must lie in [-90, 90] and longitude in [-179.999999, 180], so
					// -180.0 is rejected while 180.0 passes. Unparsable text such as "abc" becomes
					// the same VehiclePositionException.
					double lat = Double.parseDouble(latestData.getPositionLat());
					double lon = Double.parseDouble(latestData.getPositionLon());
					if ((lat < -90.0) || (lat > 90.0)) {
						throw new VehiclePositionException(this);
					}
					if ((lon < -179.999999) || (lon > 180.0)) {
						throw new VehiclePositionException(this);
					}
				} catch (NumberFormatException e) {
					throw new VehiclePositionException(this);
				}
				
				// Update position
				updateVehicleOverlay(latestData);

				// Save latest data in Main
				((Main)getParent().getParent()).setStorage("_LATEST_DATA_",
						latestData,  Main.CHARGING_STATION_TAG);
				
				// Center map
				setCenter2(vehicleOverlay.getGeoPoint(), true);

				// Request charge spot data download
				ResultCode result = requestChargeSpotPoiDownload(String.valueOf(latestData.getPositionLat()), String.valueOf(latestData.getPositionLon()));
				// A non-OK station request is raised as ApiCallResultException, and the outer
				// catch ignores it without fallback. The vehicle marker and stored record stay in
				// place and no message is shown.
				if (result != ResultCode.OK) {
					throw new ApiCallResultException(this, result);
				}
			} catch (VehiclePositionException ex) {
				// Only position problems reach this catch; they leave the record unstored and
				// switch on the fallback.
				useFallback = true;
			}
		} catch (ApiCallResultException e) {
		} catch (Exception e) {
			// Any other exception is logged and also uses the fallback. ApiCallResultException
			// never gets here because the catch above takes it first.
			AppLog.logError("EVPHV_UI", logTag, e);
			useFallback = true;
		}

		// Fallback
		if (useFallback) {

			// Remove latest data from Main
			((Main)getParent().getParent()).setStorage("_LATEST_DATA_", null, Main.CHARGING_STATION_TAG);

			// Show message
			try {
		        // The _DIALOG_DISPLAYED_ flag in Main's storage limits the N05002 message to one
		        // display for as long as the flag stays set. onUpdateError checks and sets the
		        // same flag.
		        Boolean b = (Boolean)((Main)getParent().getParent()).getStorage("_DIALOG_DISPLAYED_" , Main.CHARGING_STATION_TAG);
				if (b == null || b == false) {
					((Main)getParent().getParent()).setStorage("_DIALOG_DISPLAYED_" , true, Main.CHARGING_STATION_TAG);
					showMessage(R.string.errMsg_N05002);
				}

				// Turn off focus toggle
				focusToggle.setChecked(false);
				// Unchecking the focus toggle fires onFocusCheckedChange when the toggle was
				// checked; that handler centers on the self overlay and fetches stations there if
				// the overlay exists. Without a self overlay, centering waits for the first
				// location fix through centerOnSelfPending.
				if (selfOverlay == null) {
					// Center on self when the position is available
					centerOnSelfPending = true;
				}
			} catch (Exception e) {
				AppLog.logError("EVPHV_UI", logTag, e);
			}
		}

		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdate <<<----------");
	}
	
	@Override
	public void onUpdateError(ResultCode statusCode, String errCode, String errMsg, LatestDataManager manager) {
		// Handles a failed vehicle-data download like the fallback in onUpdate: the stored record
		// is cleared, the one-time message is shown and focus moves to the self position.
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateError ---------->>>");

		// Set view
		setViewState(MapViewState.UPDATING_HIDE);

		// Remove latest data from Main
		((Main)getParent().getParent()).setStorage("_LATEST_DATA_", null, Main.CHARGING_STATION_TAG);

		// Show message
		try {
	        Boolean b = (Boolean)((Main)getParent().getParent()).getStorage("_DIALOG_DISPLAYED_" , Main.CHARGING_STATION_TAG);
			if (b == null || b == false) {
				((Main)getParent().getParent()).setStorage("_DIALOG_DISPLAYED_" , true, Main.CHARGING_STATION_TAG);
				showMessage(R.string.errMsg_N05002);
			}

			// Turn off focus toggle
			focusToggle.setChecked(false);
			if (selfOverlay == null) {
				// Center on self when the position is available
				centerOnSelfPending = true;
			}
		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", logTag, e);
		}
		
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateError <<<----------");
	}
	
// ===== IHttpsConnectionListener implementations

	@Override
	public void onUpdate(String xmlData, HttpsConnectionManager manager) {
		// Receives the station XML requested by requestChargeSpotPoiDownload and replaces the
		// markers with the parsed list.
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdate ---------->>>");

		// Set view
		setViewState(MapViewState.UPDATING_HIDE);

		ChargeSpotParser parser = new ChargeSpotParser();
		try {
			// Parse XML
			ErrorElement err = parser.parseErrorElement(xmlData);
			// A non-empty error code in the response is handled like a parse failure. Every
			// failure path below clears the selected time, empties the markers and shows N06091.
			if (err.getErrorCode().length() != 0) {
				throw new CenterResponseException(this, err.getErrorCode(), err.getErrorStatement());
			}
			// Parsing takes the vehicle type, the same value that went into the request body.
			// lastSearchCenter moves only after a successful parse, so a failed download leaves
			// the 5 km check anchored at the previous successful search.
			List stations = parser.parseChargeSpots(xmlData, coreServiceManager.getVehicleInfo().getVehicleType());

			// Store the center point where search started.
			lastSearchCenter = mapView.getMapCenter();

			// Update last update timestamp
			stationTab.setSelectedTime(Utils2.getUtcCalendar());

			// Update station overlay
			updateStationOverlay(stations);
		} catch (CenterResponseException e) {

			// Remove selected time
			stationTab.setSelectedTime((Calendar)null);

			// Remove markers (temporarily)
			updateStationOverlay(new ArrayList());

			// Show message
			showMessage(R.string.errMsg_N06091);
		} catch (ParserException e) {

			// Remove selected time
			stationTab.setSelectedTime((Calendar)null);

			// Remove markers (temporarily)
			updateStationOverlay(new ArrayList());

			// Show message
			showMessage(R.string.errMsg_N06091);
		} catch (Exception e) {
			// Unexpected exceptions are logged and then get the same cleanup and message as
			// CenterResponseException and ParserException.
			AppLog.logError("EVPHV_UI", logTag, e);

			// Remove selected time
			stationTab.setSelectedTime((Calendar)null);

			// Remove markers (temporarily)
			updateStationOverlay(new ArrayList());

			// Show message
			showMessage(R.string.errMsg_N06091);
		}
		
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdate <<<----------");
	}

	@Override
	public void onUpdateError(ResultCode statusCode, String errCode, HttpsConnectionManager manager) {
		// Handles a transport failure of the station request with the same cleanup as a bad
		// response, but shows N06092 instead of N06091.
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateError ---------->>>");

		// Set view
		setViewState(MapViewState.UPDATING_HIDE);
		
		// Remove selected time
		stationTab.setSelectedTime((Calendar)null);
		
		// Remove markers
		updateStationOverlay(new ArrayList());
		
		// Show message
		showMessage(R.string.errMsg_N06092);
		
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateError <<<----------");
	}

// ===== MapActivity implementations
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only logs; every key, Back included, goes unchanged to the superclass.
		AppLog.logInfo("EVPHV_UI", logTag + ".dispatchKeyEvent ---------->>>");

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			event.getAction();
		}

		AppLog.logInfo("EVPHV_UI", logTag + ".dispatchKeyEvent <<<----------");
		return super.dispatchKeyEvent(event);
	}

	/**
	 * MapActivity requires this method; here it reports that no route is displayed.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
// ===== Internal implementations
	
	final boolean onSearchKey(View v, int keyCode, KeyEvent event) {
		// Returning true consumes the key. Back on key down closes the panel and is consumed.
		// Enter on key up with only whitespace is consumed and keeps the text. Enter with text
		// closes the panel, starts geocoding and returns false. All other keys return false so the
		// EditText still receives typing.
		AppLog.logInfo("EVPHV_UI", logTag + ".search_OnKey ---------->>>");

		boolean result = true;
		
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&
				(event.getAction() == KeyEvent.ACTION_DOWN)) {

			// Hide panel
			setViewState(MapViewState.SEARCH_HIDE);
		} else {
			if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
					(event.getAction() == KeyEvent.ACTION_UP)) {
				// The text is read before SEARCH_HIDE is applied, because that state clears
				// searchInput.
				String s = searchInput.getText().toString();

				// Torelate whitespace input
				if (s.trim().length() == 0) {
					return result; // Do nothing and keep input
				}

				// Hide panel
				setViewState(MapViewState.SEARCH_HIDE);

				// Request geocoding
				geocodingFromLocationName(s);
			}
			
			AppLog.logInfo("EVPHV_UI", logTag + ".search_OnKey <<<----------");
			result = false;
		}
			
		return result;
	}

	void onSearchClick(View v) {
		// Opens the search panel with empty text and shows the soft keyboard; the download spinner
		// is left as it is.
		AppLog.logInfo("EVPHV_UI", logTag + ".search_OnClick ---------->>>");

		// Set view
		setViewState(MapViewState.SEARCH_SHOW);
		
		AppLog.logInfo("EVPHV_UI", logTag + ".search_OnClick <<<----------");
	}

	final void onBackClick(View v) {
		AppLog.logInfo("EVPHV_UI", logTag + ".back_OnClick ---------->>>");

		// Set view
		setViewState(MapViewState.SEARCH_HIDE);
		
		AppLog.logInfo("EVPHV_UI", logTag + ".back_OnClick <<<----------");
	}

	final void onUpdateClick(View v) {
		// initializeView drops the vehicle and station overlays and resets the toggles before the
		// new download. Because both overlays are already null when the toggles change, the filter
		// and focus handlers return early instead of acting on old overlays.
		AppLog.logInfo("EVPHV_UI", logTag + ".update_OnClick ---------->>>");

		// Initialize view
		initializeView();

		// Request data download
		requestDataDownload();

		AppLog.logInfo("EVPHV_UI", logTag + ".update_OnClick <<<----------");
	}

	void onTypeCheckedChange(CompoundButton buttonView, boolean isChecked) {
		AppLog.logInfo("EVPHV_UI", logTag + ".type_OnCheckedChange ---------->>>");
		
		// Toggle changes before any station data exists are ignored; the filter is applied when
		// updateStationOverlay first runs.
		if (stationOverlay == null) {
			// Do nothing
			return;
		}
		// The whole filter is rebuilt from all toggles, and invalidate redraws the markers with
		// it.
		stationOverlay.updateFilter(getMarkerFilter());
		mapView.invalidate();

		AppLog.logInfo("EVPHV_UI", logTag + ".type_OnCheckedChange <<<----------");
	}

	void onFocusCheckedChange(CompoundButton buttonView, boolean isChecked) {
		AppLog.logInfo("EVPHV_UI", logTag + ".focus_OnCheckedChange ---------->>>");
		
		// Checked centers on the vehicle and unchecked on the user's own position. Either way
		// stations are requested around that point, and nothing happens when the needed overlay
		// does not exist yet.
		if (isChecked == true) {
			// Focus on vehicle
			if (vehicleOverlay == null) {
				// Do nothing
				return;
			}

			// Center map
			setCenter2(vehicleOverlay.getGeoPoint(), true);

			// Request charge spot data download
			ResultCode result = requestChargeSpotPoiDownload(String.valueOf(vehicleOverlay.getLatitude()), String.valueOf(vehicleOverlay.getLongitude()));
		} else {
			// Focus on self location
			if (selfOverlay == null) {
				// Do nothing
				return;
			}

			// Center map
			setCenter2(selfOverlay.getGeoPoint(), true);

			// Request charge spot data download
			ResultCode result = requestChargeSpotPoiDownload(String.valueOf(selfOverlay.getLatitude()), String.valueOf(selfOverlay.getLongitude()));
		}

		AppLog.logInfo("EVPHV_UI", logTag + ".focus_OnCheckedChange <<<----------");
	}

	final void onShowListClick(View v) {
		AppLog.logInfo("EVPHV_UI", logTag + ".showList_OnClick ---------->>>");

		// Retrieve station data list (filtered)
		if (stationOverlay == null) {
			// An empty overlay is created when no station data has arrived yet, so the list tab
			// receives an empty list and the getter call below finds an overlay.
			updateStationOverlay(new ArrayList());
		}
		
		// Set data
		stationTab.setStations(stationOverlay.getStationDataListFiltered());
		
		// Set center
		stationTab.setOriginLat(mapView.getMapCenter().getLatitudeE6() / 1e6);
		stationTab.setOriginLng(mapView.getMapCenter().getLongitudeE6() / 1e6);

		// Switch view
		stationTab.setCurrentTab2(StationTabActivity.TAB_LIST, StationTabActivity.TAB_MAP);

		AppLog.logInfo("EVPHV_UI", logTag + ".showList_OnClick <<<----------");
	}

	final void onShowInformationClick(View v) {
		AppLog.logInfo("EVPHV_UI", logTag + ".showInfomation_OnClick ---------->>>");

		// Switch view
		stationTab.setCurrentTab2(StationTabActivity.TAB_INFO, StationTabActivity.TAB_MAP);

		AppLog.logInfo("EVPHV_UI", logTag + ".showInfomation_OnClick <<<----------");
	}
	
	void onZoomControllerZoom(boolean isZoomIn) {
		AppLog.logInfo("EVPHV_UI", logTag + ".zoomButtonsController_OnZoom ---------->>>");

		// An OutOfMemoryError raised while the map zooms is logged instead of ending the activity.
		try {
			if (isZoomIn) {
				mapView.getController().zoomIn();
			} else {
				mapView.getController().zoomOut();
			}
		} catch (OutOfMemoryError e) {
			AppLog.logError("EVPHV_UI", logTag + e);
		}
		
		AppLog.logInfo("EVPHV_UI", logTag + ".zoomButtonsController_OnZoom <<<----------");
	}
	
	private void initializeView() {
		AppLog.logInfo("EVPHV_UI", logTag + ".initializeView ---------->>>");

		// Resets the screen to its state before any vehicle or station data: slots 3, 0 and 2 go
		// back to the stub, zoom goes to level 12 and both charging filters are turned on. The
		// G-station filter follows the vehicle type, focus goes back to the vehicle and the range
		// label shows "-".
		String vehicleType = coreServiceManager.getVehicleInfo().getVehicleType();

		// Clear overlays
		mapView.getOverlays().set(3, placeholderOverlay);
		// Slots 1 and 4 keep the self overlay and its circle, which stay valid across updates.
		mapView.getOverlays().set(0, placeholderOverlay);
		mapView.getOverlays().set(2, placeholderOverlay);
		// The overlays are nulled before any toggle changes below, so the toggle handlers see no
		// overlays and return early.
		vehicleOverlay = null;
		stationOverlay = null;

		// Set zoom
		mapView.getController().setZoom(12);

		// Set filter switches
		normalFilterToggle.setChecked(true);
		rapidFilterToggle.setChecked(true);
		// Vehicle types other than "0" and "1" leave the G-station toggle and the filter
		// visibility as they were.
		if (vehicleType.equals("0")) {
			// G-station filter off
			gstationFilterToggle.setChecked(false);
		} else if (vehicleType.equals("1")) {
			// G-station filter on
			gstationFilterToggle.setChecked(true);
		}

		// Set focus switch
		focusToggle.setChecked(true);

		// Set last update date-time and EV range
		lastUpdateLabel.setText(Utils2.getSuffixedStringId(this, "CTL04002", vehicleType));
		evRangeLabel.setText("-");
		evRangeUnitLabel.setText("");

		// Set filter visibility
		if (vehicleType.equals("0")) {
			// Hide not target filter for EV
			normalFilterToggle.setVisibility(View.INVISIBLE);
			// For type "0" the two charging toggles are hidden but still checked, so
			// getMarkerFilter keeps including their types unless the G-station toggle is on.
			rapidFilterToggle.setVisibility(View.INVISIBLE);
		} else if (vehicleType.equals("1")) {
			// Show toggle button for PHV
			normalFilterToggle.setVisibility(View.VISIBLE);
			rapidFilterToggle.setVisibility(View.VISIBLE);
		}
	
		AppLog.logInfo("EVPHV_UI", logTag + ".initializeView <<<----------");
	}

	private Map getMarkerFilter() {
		AppLog.logInfo("EVPHV_UI", logTag + ".getMarkerFilter ---------->>>");

		// Builds a map from MarkerType to whether that type is shown, and later puts override
		// earlier ones. For type "0" with the G-station toggle checked, every charging type ends
		// up false and only the two G-station types stay true. For type "1" with normal on, rapid
		// off and G-station off, only NORMAL_LO, NORMAL_HI, TOYOTA and MULTIPLE are in the map,
		// each true.
		Map filter = new HashMap();
		if (coreServiceManager.getVehicleInfo().getVehicleType().equals("0")) {
			filter.put(MarkerType.GSTATION, true);
			filter.put(MarkerType.TOYOTA_GSTATION, true);
		}
		if (normalFilterToggle.isChecked()) {
			filter.put(MarkerType.NORMAL_LO, true);
			filter.put(MarkerType.NORMAL_HI, true);
			filter.put(MarkerType.TOYOTA, true);
			// MULTIPLE is put by both charging toggles, so it stays true while at least one of
			// them is checked.
			filter.put(MarkerType.MULTIPLE, true);
		}
		if (rapidFilterToggle.isChecked()) {
			filter.put(MarkerType.RAPID, true);
			filter.put(MarkerType.RAPID_CC, true);
			filter.put(MarkerType.MULTIPLE, true);
		}
		if (gstationFilterToggle.isChecked()) {
			if (coreServiceManager.getVehicleInfo().getVehicleType().equals("0")) {
				filter.put(MarkerType.NORMAL_LO, false);
				filter.put(MarkerType.NORMAL_HI, false);
				filter.put(MarkerType.RAPID, false);
				filter.put(MarkerType.RAPID_CC, false);
				filter.put(MarkerType.MULTIPLE, false);
				filter.put(MarkerType.TOYOTA, false);
			} else {
				filter.put(MarkerType.GSTATION, true);
				filter.put(MarkerType.TOYOTA_GSTATION, true);
			}
		}

		AppLog.logInfo("EVPHV_UI", logTag + ".getMarkerFilter <<<----------");
		return filter;
	}

	private ResultCode requestDataDownload() {
		AppLog.logInfo("EVPHV_UI", logTag + ".requestDataDownload ---------->>>");

		// The answer arrives in onUpdate(LatestDataRecord, ...) or onUpdateError. The spinner is
		// shown only when the manager accepted the request, so a refused request leaves the update
		// button visible.
		ResultCode result = ResultCode.OK;		
		
		cancelUpdateAndRequest();
		result = latestDataManager.reqestUpdateHTTP(this);
		if (result == ResultCode.OK) {
			setViewState(MapViewState.UPDATING_SHOW);
		}

		AppLog.logInfo("EVPHV_UI", logTag + ".requestDataDownload <<<----------");
		return result;
	}

	private ResultCode requestChargeSpotPoiDownload(String lat, String lon) {
		AppLog.logInfo("EVPHV_UI", logTag + ".requestChargeSpotPoiDownload ---------->>>");

		// The request body carries the user ID, SAML assertion, vehicle type and the given
		// coordinates as strings. The reply comes back through onUpdate(String, ...) or
		// onUpdateError(..., HttpsConnectionManager).
		ResultCode result = ResultCode.OK;		

		XmlGenerator2 generator = new XmlGenerator2();
        try {
			String xml = generator.generatorChargeSpotPoiDownload(
					coreServiceManager.getUserId(),
					coreServiceManager.getSamlAssertion(),
					coreServiceManager.getVehicleInfo().getVehicleType(),
					lat,
					lon);

			// Outstanding work is cancelled only after the XML has been built, so a generator
			// failure returns NG and leaves any running request alone.
			cancelUpdateAndRequest();
			result = httpsConnectionManager.requestUpdate(
					"/remoteservices/chargespot", xml, 10, MapFlags.enabled, this);
			if (result == ResultCode.OK) {
				setViewState(MapViewState.UPDATING_SHOW);
			}
        } catch (XmlGeneratorException e) {
        	// Every failure becomes NG. onUpdate and onLocalSearched turn a non-OK result into
        	// ApiCallResultException, which they ignore without a message.
        	result = ResultCode.NG;
        } catch (Exception e) {
        	AppLog.logError("EVPHV_UI", logTag, e);
        	result = ResultCode.NG;
		}

        AppLog.logInfo("EVPHV_UI", logTag + ".requestChargeSpotPoiDownload <<<----------");
		return result;
	}

	private void geocodingFromLocationName(String locationName) {
		AppLog.logInfo("EVPHV_UI", logTag + ".geocodingFromLocationName ---------->>>");

		// The current map center in degrees goes with the query to GoogleLocalSearch. The result
		// returns through onLocalSearched, which hides the spinner shown below.
		double latitude = (double)mapView.getMapCenter().getLatitudeE6() / 1e6;
		double longitude = (double)mapView.getMapCenter().getLongitudeE6() / 1e6;
		cancelUpdateAndRequest();
		geocoder.executeRequest(locationName, 1, latitude, longitude);
		setViewState(MapViewState.UPDATING_SHOW);

		AppLog.logInfo("EVPHV_UI", logTag + ".geocodingFromLocationName <<<----------");	
	}

	private void cancelUpdateAndRequest() {
		// Each request starter calls this first, so a new download or search begins only after the
		// vehicle-data update, the station request and the geocoding request have been cancelled.
		AppLog.logInfo("EVPHV_UI", logTag + ".cancelUpdateAndRequest ---------->>>");

		// Cancel update
		latestDataManager.cancelUpdate();
		
		// Cancel request
		httpsConnectionManager.cancelUpdate();
		
		// Cancel request
		geocoder.cancelRequest();
		
		AppLog.logInfo("EVPHV_UI", logTag + ".cancelUpdateAndRequest <<<----------");
	}

	private void setViewState(MapViewState newState) {
		AppLog.logInfo("EVPHV_UI", logTag + ".setViewState ---------->>>");

		// The five states touch two separate widget groups. UPDATING_SHOW and UPDATING_HIDE switch
		// between the update button and the spinner, SEARCH_SHOW and SEARCH_HIDE switch the search
		// panel, and INITIAL resets both, so a search can stay open while a download runs. The
		// keyboard service comes from the tab parent.
		InputMethodManager inputMethodManager = (InputMethodManager)stationTab.getSystemService(Activity.INPUT_METHOD_SERVICE);

		switch (newState) {
		case INITIAL:

			// Update button
			updateButton.setVisibility(View.VISIBLE);

			// Progress bar
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setIndeterminate(false); // Finish animation!

			// Search button, back button and status lavel
			searchButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			statusLabel.setVisibility(View.VISIBLE);
			searchLabel.setVisibility(View.INVISIBLE);

			// Search panel
			searchPanel.setVisibility((View.INVISIBLE));
			searchInput.setText("");

			// Hide key board
			inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

			break;
		case UPDATING_SHOW:
			
			// Update button
			updateButton.setVisibility(View.INVISIBLE);

			// Progress bar
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(true); // Start animation!

			break;
		case UPDATING_HIDE:
			
			// Update button
			updateButton.setVisibility(View.VISIBLE);

			// Progress bar
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setIndeterminate(false); // Finish animation!

			break;
		case SEARCH_SHOW:

			// Search button, back button and status lavel
			searchButton.setVisibility(View.INVISIBLE);
			backButton.setVisibility(View.VISIBLE);
			statusLabel.setVisibility(View.INVISIBLE);
			searchLabel.setVisibility(View.VISIBLE);

			// Search panel
			searchPanel.setVisibility((View.VISIBLE));
			searchInput.setText("");

			// Show key board
			inputMethodManager.showSoftInput(this.searchInput, 0);
			
			break;
		case SEARCH_HIDE:

			// Search button, back button and status lavel
			searchButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			statusLabel.setVisibility(View.VISIBLE);
			searchLabel.setVisibility(View.INVISIBLE);

			// Search panel
			searchPanel.setVisibility(View.INVISIBLE);
			searchInput.setText("");
			
			// Hide key board
			inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

			break;
		}
	
		AppLog.logInfo("EVPHV_UI", logTag + ".setViewState <<<----------");
	}

	private void setCenter2(GeoPoint g, boolean animate) {
		AppLog.logInfo("EVPHV_UI", logTag + ".setCenter ---------->>>");

		// A null point is ignored. animate pans smoothly while false jumps at once; every caller
		// in this class passes true.
		if (g != null) {
			if (animate) {
				mapView.getController().animateTo(g);
			} else {
				mapView.getController().setCenter(g);
			}
			
			AppLog.logInfo("EVPHV_UI", logTag + ".setCenter <<<----------");
		}
	}
	
	private void updateSelfOverlay(Location l) {
		AppLog.logInfo("EVPHV_UI", logTag + ".updateSelfOverlay ---------->>>");

		// The Location's accuracy is passed to the overlay together with the coordinates.
		double lat = l.getLatitude();
		double lon = l.getLongitude();
		float acu = l.getAccuracy();

		// Keep for detail view
		stationTab.setSelfLat(lat);
		stationTab.setSelfLng(lon);
		
		// Update overlay
		if (selfOverlay == null) {
			// The first fix creates the overlay and fills slots 4 and 1; later fixes only move it,
			// so the slot entries stay the same objects.
			selfOverlay = new SelfLocationOverlay(mapView, lat, lon, acu);
			mapView.getOverlays().set(4, selfOverlay);
			mapView.getOverlays().set(1, selfOverlay.getCircularOverlay());
		} else {
			selfOverlay.updateLocation(lat, lon, acu);
		}
		mapView.invalidate();
		
		AppLog.logInfo("EVPHV_UI", logTag + ".updateSelfOverlay <<<----------");
	}

	private void updateVehicleOverlay(LatestDataRecord latestData) {
		AppLog.logInfo("EVPHV_UI", logTag + ".updateVehicleOverlay ---------->>>");

		// onUpdate, the only caller, has already parsed these coordinates, so these parses succeed
		// for the same strings.
		double lat = Double.parseDouble(latestData.getPositionLat());
		double lon = Double.parseDouble(latestData.getPositionLon());
		float evRange = 0;
		
		// Parse EV range
		try {
			String s = Utils2.formatEvRange(
					latestData.getChargeInfoPlugInEVRange(),
					latestData.getChargeInfoPlugInEVRangeUnit(),
					coreServiceManager.getVehicleInfo().getVehicleType());
			// An unparsable range leaves evRange at 0. Values with unit "Mile" pass through
			// StationTabActivity.milesToKm. The result is then scaled by 1000, e.g. 25.0 becomes
			// 25000.
			evRange = Float.parseFloat(s);
			if (latestData.getChargeInfoPlugInEVRangeUnit().equals("Km")) {
				// Do nothing
			} else if (latestData.getChargeInfoPlugInEVRangeUnit().equals("Mile")) {
				evRange = StationTabActivity.milesToKm(evRange);
			}
			evRange *= 1000;
		} catch (NumberFormatException e) {
		}
		
		// Keep for detail view
		stationTab.setVehicleLat(lat);
		stationTab.setVehicleLng(lon);
		// setQuery receives the range unit string, which may be empty after nullToEmpty.
		stationTab.setQuery(latestData.getChargeInfoPlugInEVRangeUnit());
		
		// Update overlay
		if (vehicleOverlay == null) {
			// For vehicle type "1" the range circle goes into slot 0, beneath everything else;
			// type "0" keeps the stub there, so no circle is drawn. Later updates only move the
			// existing overlay.
			vehicleOverlay = new VehicleOverlay(mapView, lat, lon, evRange);
			mapView.getOverlays().set(3, vehicleOverlay);
			if (coreServiceManager.getVehicleInfo().getVehicleType().equals("0")) {
				// Hide ev range circle for EV
			} else if (coreServiceManager.getVehicleInfo().getVehicleType().equals("1")) {
				mapView.getOverlays().set(0, vehicleOverlay.getCircularOverlay());
			}
		} else {
			vehicleOverlay.updateLocation(lat, lon, evRange);
		}
		mapView.invalidate();

		AppLog.logInfo("EVPHV_UI", logTag + ".updateVehicleOverlay <<<----------");
	}
	
	private void updateStationOverlay(List stations) {
		AppLog.logInfo("EVPHV_UI", logTag + ".updateStationOverlay ---------->>>");

		// Creates the station overlay in slot 2 on first use and later replaces its data. Both
		// paths apply the current toggle filter.
		if (stationOverlay == null) {
			stationOverlay = new StationsOverlay(mapView, stations, getMarkerFilter());
			mapView.getOverlays().set(2, stationOverlay);
		} else {
			stationOverlay.updateStationDataList(stations, getMarkerFilter());
		}
		mapView.invalidate();

		AppLog.logInfo("EVPHV_UI", logTag + ".updateStationOverlay <<<----------");
	}
	
	private void setEvRange(String range, String unit) {
		// Only "Km" and "Mile" update the labels. Any other unit, an empty one included, leaves
		// both labels at their previous text, which after initializeView is "-" and blank.
		AppLog.logInfo("EVPHV_UI", logTag + ".setEvRange ---------->>>");

		// EV range unit is valid?
		if (unit.equals("Km") || unit.equals("Mile")) {
			// Set EV range label
			evRangeLabel.setText(Utils2.formatEvRange(range, unit, coreServiceManager.getVehicleInfo().getVehicleType()));
			if (unit.equals("Km")) {
				// Set "km" label
				evRangeUnitLabel.setText(getText(R.string.LBL05502));
			} else if (unit.equals("Mile")) {
				// Set "mile" label
				evRangeUnitLabel.setText(getText(R.string.LBL05503));
			}
		}
		
		AppLog.logInfo("EVPHV_UI", logTag + ".setEvRange <<<----------");
	}
	
	private void showMessage(int resId) {
		// The alert is shown through the tab parent, not through this embedded activity.
		Utils2.showResourceAlert(stationTab, resId);
	}

// ===== Event callbacks

	public void onLocationChanged(Location l, SelfLocationManager m) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onLocationChanged ---------->>>");
		
		// Every fix moves the self overlay. Only a fix that arrives while centerOnSelfPending is
		// set also recenters and fetches stations, and the flag is cleared first so this happens
		// once.
		updateSelfOverlay(l);

		if (centerOnSelfPending) {
			// Center map
			centerOnSelfPending = false;
			// selfOverlay cannot be null here, because updateSelfOverlay has just run.
			setCenter2(selfOverlay.getGeoPoint(), true);

			// Request charge spot data download
			ResultCode result = requestChargeSpotPoiDownload(String.valueOf(selfOverlay.getLatitude()), String.valueOf(selfOverlay.getLongitude()));
		}

		AppLog.logInfo("EVPHV_UI", logTag + ".onLocationChanged <<<----------");
	}

	public void onMapCenterChanged(StationMapView mapView) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onMapCenterChanged ---------->>>");
		
		// Converts the new center to degrees and measures its distance from lastSearchCenter with
		// Location.distanceBetween. For example, 3 km from the last search returns without a
		// request, while 7 km requests stations at the new center.
		GeoPoint p = mapView.getMapCenter();
		double lat = (double)p.getLatitudeE6() / 1e6;
		double lon = (double)p.getLongitudeE6() / 1e6;
		
		if (lastSearchCenter != null) {
			double lastLat = (double)lastSearchCenter.getLatitudeE6() / 1e6;
			double lastLon = (double)lastSearchCenter.getLongitudeE6() / 1e6;
			float[] results = new float[1];
			Location.distanceBetween(lastLat, lastLon, lat, lon, results);
			// The distance is truncated to whole meters before it is compared with 5000.
			int distance = (int)results[0]; // Meter
			if (distance < 5 * 1000) { // 5km?
				// Do nothing
				return;
			}
		}
		
		// Request charge spot data download
		ResultCode result = requestChargeSpotPoiDownload(String.valueOf(lat), String.valueOf(lon));
		
		// Store map center
		mapCenter = p;
		
		AppLog.logInfo("EVPHV_UI", logTag + ".onMapCenterChanged <<<----------");
	}
	
	/**
	 * Called when a tap event occurs.
	 *
	 * @param overlay the tapped vehicle overlay
	 */
	public void onTapVehicle(VehicleOverlay overlay) {
		// Only logs; a tap on the vehicle marker changes nothing on the screen.
		AppLog.logInfo("EVPHV_UI", logTag + ".onTap ----------");
	}

	/**
	 * Called when a tap event occurs.
	 *
	 * @param overlay the tapped self location overlay
	 */
	public void onTapSelf(SelfLocationOverlay overlay) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onTap ----------");
	}
	
	public void onTapStation(StationMarkerData station, StationsOverlay overlay) {
		// Stores the tapped station in the tab parent and switches to the detail tab, passing
		// TAB_MAP as the second argument.
		AppLog.logInfo("EVPHV_UI", logTag + ".onTap ---------->>>");

		// Keep selected station
		stationTab.setSelectedStation(station);

		// Switch view
		stationTab.setCurrentTab2(StationTabActivity.TAB_DETAIL, StationTabActivity.TAB_MAP);

		AppLog.logInfo("EVPHV_UI", logTag + ".onTap <<<----------");
	}
	
	public void onLocalSearched(boolean isSucceeded, List addresses) {
		// Handles the geocoding result: the spinner is hidden, the map centers on the first
		// address and stations are requested there. A failure, no match and an unexpected error
		// each show their own message.
		AppLog.logInfo("EVPHV_UI", logTag + ".onLocalSearched ---------->>>");

		// Set view
		setViewState(MapViewState.UPDATING_HIDE);

		if (!isSucceeded) { // Maps API call failed
			// A failed lookup shows the same resource message as the unexpected-exception case
			// below.
			showMessage(2131099898);
			return;
		}

		try {
			if (addresses.size() < 1) { // No match
				throw new GeocodingNoMatchException(this);
			}
			// Only the first address is used, even when more than one matches.
			Address a = (Address)addresses.get(0);
			double latitude = a.getLatitude();
			double longitude = a.getLongitude();
			setCenter2(new GeoPoint((int)(latitude * 1e6), (int)(longitude * 1e6)), true);

			ResultCode result = requestChargeSpotPoiDownload(String.valueOf(latitude), String.valueOf(longitude));
			// A failed station request is ignored without a message, so the map stays centered on
			// the place that was found.
			if (result != ResultCode.OK) {
				throw new ApiCallResultException(this, result);
			}
		} catch (GeocodingNoMatchException e) {
			showMessage(R.string.errMsg_N08891); // Search failed - No matching address
		} catch (ApiCallResultException e) {
		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", logTag, e);
			showMessage(2131099898);
		}
		
		AppLog.logInfo("EVPHV_UI", logTag + ".onLocalSearched <<<----------");
	}
}
