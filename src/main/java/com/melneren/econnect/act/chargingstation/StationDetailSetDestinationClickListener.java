/*
 * Click handler that passes the tapped view to onSetDestinationClick of the StationDetailActivity
 * it was built with.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.View;

class StationDetailSetDestinationClickListener implements View.OnClickListener {
	final StationDetailActivity activity;

	StationDetailSetDestinationClickListener(StationDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onSetDestinationClick(v);
	}
}
