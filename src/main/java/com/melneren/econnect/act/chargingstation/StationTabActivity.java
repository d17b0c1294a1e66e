/*
 * Tab host for the charging station screens: onCreate registers map, list, detail and information
 * tabs, each running its own activity, and those children reach back through getParent to read and
 * write the state kept here. It holds the station list, the selected station and time, the title
 * passed on tab changes, and an origin used by distanceTo; setCurrentTab2 is how the children
 * switch tabs.
 */
package com.melneren.econnect.act.chargingstation;

import android.app.TabActivity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.TabHost;

import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

import java.util.Calendar;
import java.util.List;

/**
 * Control Charging Map,Station Detail,Information.
 */
public class StationTabActivity extends TabActivity  {

	static final String TAG=StationTabActivity.class.getName();

	/**
	 * Tags are derived from the class name, so they are distinct strings; setCurrentTab2 callers
	 * must pass one of these four, matching the tags registered in onCreate.
	 */
	public static final String TAB_MAP=StationTabActivity.class.getName()+".StationMap";
	public static final String TAB_LIST=StationTabActivity.class.getName()+".StationList";
	public static final String TAB_DETAIL=StationTabActivity.class.getName()+".StationDetail";
	public static final String TAB_INFO=StationTabActivity.class.getName()+".StationInfomation";

	private String tabTitle="";
	private List stations=null;
	private StationMarkerData selectedStation=null;
	private Calendar selectedTime=null;
	private boolean ready=false;

	/**
	 * Boxed so that null can mean no origin yet; distanceTo checks both halves.
	 */
	private Double originLat=null;
	private Double originLng=null;
	private Double minLat=null;
	private Double minLng=null;
	private Double maxLat=null;
	private Double maxLng=null;
	private String query="";
	private double selfLat=0;
	private double selfLng=0;
	private double vehicleLat=0;
	private double vehicleLng=0;

	//--------------------------------------------------------------------------------
	// Utility
	//--------------------------------------------------------------------------------
	public static float milesToKm(float miles) {
		// Uses 1.609 km per mile; 10 miles gives 16.09.
		return 1.609f*miles;
	}

	public static String convertDegToDms(String deg) {
		AppLog.logInfo("EVPHV_UI", StationTabActivity.TAG+".convertDegToDms ---------->>>");
		String outDMS="";

		try {
			double num=Double.parseDouble(deg);
			double d1=num-(int)num;
			double dm=d1*60;
			double ds=(double)((dm-(int)dm)*60);

			String sd=String.valueOf((int)num);
			String sdm=String.valueOf((int)dm);
			// String.format uses the default locale, so the seconds' decimal separator can be a
			// comma on some devices.
			String sds=String.format("%.3f",ds);
			outDMS=sd+"."+sdm+"."+sds;

		} catch (NumberFormatException ex) {
			// The caller still receives the exception for an unparsable string, and the closing
			// log line is skipped.
			throw ex;
		}
		AppLog.logInfo("EVPHV_UI", StationTabActivity.TAG+".convertDegToDms <<<----------");
		return outDMS;
	}
	//--------------------------------------------------------------------------------
	// Getter/Setter Method
	//--------------------------------------------------------------------------------
	public int distanceTo(double latitude, double longitude) throws LocationDistanceException {
		int miles=0;

		if (null==originLat || null ==originLng){
			throw new LocationDistanceException(this);
		} else {
			float[] distancebetween=new float[1];
			// distanceBetween writes the distance in metres into element 0; the returned int is
			// that value truncated, so 1234.9 m gives 1234.
			Location.distanceBetween(originLat, originLng,latitude, longitude, distancebetween);
			miles=(int)distancebetween[0];
		}
		return miles;
	}

	public String getTabTitle() {
		return tabTitle;
	}

	public void setSelectedStation(StationMarkerData selectedStation) {
		this.selectedStation=selectedStation;
	}

	public void setOriginLat(Double originLat) {
		this.originLat=originLat;
	}

	public void setQuery(String query) {
		this.query=query;
	}

	public void setSelfLat(double selfLat) {
		this.selfLat=selfLat;
	}

	public void setSelfLng(double selfLng) {
		this.selfLng=selfLng;
	}

	public void setVehicleLat(double vehicleLat) {
		this.vehicleLat=vehicleLat;
	}

	public void setVehicleLng(double vehicleLng) {
		this.vehicleLng=vehicleLng;
	}
	/**
	 * Tab change.
	 * If newTitle is null, the title is not changed.
	 * @param tabTag tag of the tab to show
	 * @param newTitle new title, or null
	 */
	public void setCurrentTab2(String tabTag, String newTitle) {
		AppLog.logInfo("EVPHV_UI", TAG+".setCurrentTab ---------->>>");
		if (null != newTitle) tabTitle=newTitle;
		// The tag has to be one registered in onCreate; callers in this package pass TAB_MAP or
		// TAB_DETAIL.
		getTabHost().setCurrentTabByTag(tabTag);
		AppLog.logInfo("EVPHV_UI", TAG+".setCurrentTab <<<----------");
	}

	public void setSelectedTime(Calendar selectedTime) {
		this.selectedTime=selectedTime;
	}

	public void setStations(List stations) {
		// Stores the caller's list itself, not a copy; StationListActivity copies it before
		// sorting, but the station objects remain shared.
		this.stations=stations;
	}

	public void setReady(boolean ready) {
		this.ready=ready;
	}

	public List getStations() {
		return stations;
	}

	public void setOriginLng(Double originLng) {
		this.originLng=originLng;
	}

	public StationMarkerData getSelectedStation() {
		return selectedStation;
	}

	public void setMinLat(Double minLat) {
		this.minLat=minLat;
	}

	public Calendar getSelectedTime() {
		return selectedTime;
	}

	public void setMinLng(Double minLng) {
		this.minLng=minLng;
	}

	public void setMaxLat(Double maxLat) {
		this.maxLat=maxLat;
	}

	public boolean isReady() {
		return ready;
	}

	public String getQuery() {
		return query;
	}

	public void setMaxLng(Double maxLng) {
		this.maxLng=maxLng;
	}

	//--------------------------------------------------------------------------------
	// Override
	//--------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	AppLog.logInfo("EVPHV_UI", TAG+".onCreate ---------->>>");

		setContentView(R.layout.stationtabhost);
		TabHost tabs=getTabHost();
		TabHost.TabSpec spec;
		Intent intent;

		// Each tab gets an empty indicator and an Intent for its activity; adding them in the
		// order map, list, detail, information fixes their indices, so setCurrentTab(0) below
		// opens the map tab first.
		spec=tabs.newTabSpec(StationTabActivity.TAB_MAP);
		spec.setIndicator("");
		intent=new Intent(this, StationMapActivity.class);
		spec.setContent(intent);
		tabs.addTab(spec);

		spec=tabs.newTabSpec(StationTabActivity.TAB_LIST);
		spec.setIndicator("");
		intent=new Intent(this, StationListActivity.class);
		spec.setContent(intent);
		tabs.addTab(spec);

		spec=tabs.newTabSpec(StationTabActivity.TAB_DETAIL);
		spec.setIndicator("");
		intent=new Intent(this, StationDetailActivity.class);
		spec.setContent(intent);
		tabs.addTab(spec);

		spec=tabs.newTabSpec(StationTabActivity.TAB_INFO);
		spec.setIndicator("");
		intent=new Intent(this, StationInfomationActivity.class);
		spec.setContent(intent);
		tabs.addTab(spec);

		getTabHost().setCurrentTab(0);
		AppLog.logInfo("EVPHV_UI", TAG+".onCreate <<<----------");
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	AppLog.logInfo("EVPHV_UI", TAG+".onDestroy ----------");
    	System.gc();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	AppLog.logInfo("EVPHV_UI", TAG+".onPause ----------");
    }

    @Override
    protected void onPostResume() {
    	super.onPostResume();
    	AppLog.logInfo("EVPHV_UI", TAG+".onPostResume ----------");
    }

    @Override
	protected void onResume() {
		super.onResume();
		// The four casts below require this activity to be hosted by Main; every resume calls
		// Main.destroyActivity2 with the charge control, remote climate, ESPO and config tags.
		AppLog.logInfo("EVPHV_UI", TAG+".onResume ---------->>>");
		((Main) getParent()).destroyActivity2(Main.CHARGE_CONTROL_TAG);
		((Main) getParent()).destroyActivity2(Main.REMOTE_CLIMATE_TAG);
		((Main) getParent()).destroyActivity2(Main.ESPO_TAG);
		((Main) getParent()).destroyActivity2(Main.CONFIG_TAG);
	    AppLog.logInfo("EVPHV_UI", TAG+".onResume <<<----------");
	}
}
