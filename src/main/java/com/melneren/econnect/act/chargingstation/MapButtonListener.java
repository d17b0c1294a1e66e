/*
 * Forwards map button clicks, with the clicked view, to StationListActivity.onMapClick, which
 * switches the tab host back to the map tab.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.View;

/**
 * Charging Station List Screen MapButton Click Event.
 */
class MapButtonListener implements View.OnClickListener {

	final StationListActivity	listActivity;

	MapButtonListener(StationListActivity activity) {
		listActivity=activity;
	}

	@Override
	public void onClick(View v) {
		listActivity.onMapClick(v);
	}
}
