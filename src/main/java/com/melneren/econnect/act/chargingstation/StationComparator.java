/*
 * Orders StationMarkerData by count ascending, then by station name; StationListActivity hands it
 * to Collections.sort after storing each station's distance in that count.
 */
package com.melneren.econnect.act.chargingstation;

import java.util.Comparator;

/**
 * Class To make Sorted List.
 */
class StationComparator implements Comparator {

	final StationListActivity listActivity;

	StationComparator(StationListActivity activity) {
		listActivity=activity;
	}


	//--------------------------------------------------------------------------------
	// Method
	//--------------------------------------------------------------------------------
	public int compareStations(StationMarkerData lhs, StationMarkerData rhs) {
		if (lhs.getCount() > rhs.getCount()) {
		    return 1;
		}
		if (lhs.getCount() < rhs.getCount()) {
		    return -1;
		}
		// Equal counts fall back to String.compareTo, so stations that all received
		// Integer.MAX_VALUE because no origin was set end up in alphabetical order.
		return lhs.getStationName().compareTo(rhs.getStationName());
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareStations((StationMarkerData)object1, (StationMarkerData)object2);
	}
}
