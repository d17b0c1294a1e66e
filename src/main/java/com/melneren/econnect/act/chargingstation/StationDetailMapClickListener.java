/*
 * Click handler that passes the tapped view to onMapClick of the StationDetailActivity it was
 * built with.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.View;

class StationDetailMapClickListener implements View.OnClickListener {
	final StationDetailActivity activity;

	StationDetailMapClickListener(StationDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onMapClick(v);
	}
}
