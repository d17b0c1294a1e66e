/*
 * Passes each list-row click, with its adapter view, row view, position and id unchanged, to
 * StationListActivity.onListItemClick, which records the station and opens the detail tab.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.View;
import android.widget.AdapterView;

/**
 * Charging Station List Item Click Event.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	final StationListActivity	listActivity;

	ItemClickListener(StationListActivity activity) {
		listActivity=activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			listActivity.onListItemClick(parent,view,position,id);
	}
}
