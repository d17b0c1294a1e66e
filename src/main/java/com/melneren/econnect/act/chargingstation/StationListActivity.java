/*
 * List tab of StationTabActivity. On each resume it copies the host's station list, stamps every
 * station's count with its distance from the host's origin, sorts by that count then by name, and
 * shows the result through a new StationListAdapter. A row tap stores that station on the host and
 * opens the detail tab; the map button and the back key both return to the map tab.
 */
package com.melneren.econnect.act.chargingstation;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.lib.core.CoreServiceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Charging Station List Screen.
 */
public class StationListActivity extends Activity {

    static final String TAG=StationListActivity.class.getName();
    StationTabActivity tabActivity=null;
    private CoreServiceManager serviceManager=null;
    private TextView nicknameView=null;
    private TextView dateView=null;
    private Button mapButton=null;
    private ListView stationListView=null;

    //--------------------------------------------------------------------------------
    // Click Event
    //--------------------------------------------------------------------------------
    void onMapClick(View vw) {
		AppLog.logInfo("EVPHV_UI", TAG+".map_OnClick ---------->>>");
		onBackEvent();
		AppLog.logInfo("EVPHV_UI", TAG+".map_OnClick <<<----------");
	}

	final void onListItemClick(AdapterView parent,
								View view,
								int position,
								long id) {
		AppLog.logInfo("EVPHV_UI", TAG+".listView_OnItemClick ---------->>>");
		StationMarkerData station=null;
		// The adapter item is cast directly, so the adapter must hold StationMarkerData objects,
		// as the sorted list given to StationListAdapter in onResume does.
		station=(StationMarkerData) parent.getItemAtPosition(position);
		tabActivity.setSelectedStation(station);
		// The station is stored on the host before the switch; TAB_LIST is passed as the title, so
		// the host's tabTitle becomes the list tag string.
		tabActivity.setCurrentTab2(StationTabActivity.TAB_DETAIL, StationTabActivity.TAB_LIST);
		AppLog.logInfo("EVPHV_UI", TAG+".listView_OnItemClick <<<----------");
	}

    //--------------------------------------------------------------------------------
    // Operation Method
    //--------------------------------------------------------------------------------
    //Sorts the stations by distance from the origin, then by name.
    private void sortStations(List stationList) {
		double miles=Double.MAX_VALUE;

		for (int i = 0; i < stationList.size(); i++){
		    StationMarkerData station=(StationMarkerData)stationList.get(i);
		    // getParking is parsed as the latitude and getCharging as the longitude; a value
		    // Double.parseDouble cannot read throws NumberFormatException out of this loop and out
		    // of onResume.
		    double latitude=Double.parseDouble(station.getParking());
		    double longitude=Double.parseDouble(station.getCharging());

		    try {
				// distanceTo gives whole metres from the host's origin via
				// Location.distanceBetween and throws while either origin coordinate is still
				// unset.
				miles=tabActivity.distanceTo(latitude, longitude);
		    } catch (LocationDistanceException lde) {
				// Without an origin every station gets Integer.MAX_VALUE, which survives the int
				// cast unchanged, so all counts tie and the comparator orders by name alone;
				// stations "B" and "A" come out as A, B.
				miles=Integer.MAX_VALUE;
		    }
		    // The cast truncates toward zero; because the list handed in is a shallow copy, the
		    // host's own station objects receive these counts too.
		    station.setCount((int)miles);
		}

		Collections.sort(stationList, new StationComparator(this));
    }

    private void onBackEvent() {
		AppLog.logInfo("EVPHV_UI", TAG+".onBackEvent ---------->>>");
		tabActivity.setCurrentTab2(StationTabActivity.TAB_MAP, null);
		AppLog.logInfo("EVPHV_UI", TAG+".onBackEvent <<<----------");
    }

    //--------------------------------------------------------------------------------
    // Override
    //--------------------------------------------------------------------------------
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	AppLog.logInfo("EVPHV_UI", TAG+".dispatchKeyEvent ---------->>>");
    	boolean result=true;

    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
    		event.getAction()==KeyEvent.ACTION_DOWN) {
    		onBackEvent();
    	} else {
    		AppLog.logInfo("EVPHV_UI", TAG+".dispatchKeyEvent <<<----------");
    		result=super.dispatchKeyEvent(event);
    	}
    	return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.logInfo("EVPHV_UI", TAG+".onCreate ---------->>>");

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Same width test as the information screen; both layouts must provide nicknameBar,
		// dateBar, mapButton and stationListView, which are used below without null checks.
		if(Utils2.isScreenWidth360(metrics))
		{
			AppLog.logInfo("EVPHV_UI", TAG+".--Width.360dp");
			setContentView(R.layout.stationlist_360);
		}
		else
		{
			AppLog.logInfo("EVPHV_UI", TAG+".--Width.320dp");
			setContentView(R.layout.stationlist);
		}

		tabActivity=(StationTabActivity) getParent();
		serviceManager=CoreServiceManager.getInstance(this);
		nicknameView=(TextView)findViewById(R.id.nicknameBar);
		dateView=(TextView)findViewById(R.id.dateBar);
		mapButton=(Button)findViewById(R.id.mapButton);
		stationListView=(ListView)findViewById(R.id.stationListView);

		mapButton.setOnClickListener(new MapButtonListener(this));
		stationListView.setOnItemClickListener(new ItemClickListener(this));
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
		AppLog.logInfo("EVPHV_UI", TAG+".onResume ---------->>>");
		// This is the host's list reference; it must be set through setStations before this tab
		// resumes, since the ArrayList copy below throws NullPointerException on null.
		List stations=tabActivity.getStations();
		Calendar selectedTime=tabActivity.getSelectedTime();

		nicknameView.setText(serviceManager.getVehicleInfo().getNickname());

		// With no selected time the date bar is cleared instead of formatting a null.
		if (null == selectedTime) {
		    dateView.setText("");
		} else {
		    dateView.setText(Utils2.formatUpdateTime(selectedTime.getTime()));
		}

		// Sorting the copy leaves the host's list order untouched; a new adapter is built on every
		// resume, so distances are recomputed against the current origin each time the tab is
		// shown.
		ArrayList stationList=new ArrayList(stations);
		sortStations(stationList);
		stationListView.setAdapter(new StationListAdapter(this, this, stationList));
		AppLog.logInfo("EVPHV_UI", TAG+".onResume <<<----------");
	}
}
