package com.melneren.econnect.act.chargingstation;

import android.view.View;

/**
 * Forwards every click to onSetDestinationClick on the owning detail activity.
 */
class StationDetailFourthClickListener implements View.OnClickListener {
	final StationDetailActivity activity;

	StationDetailFourthClickListener(StationDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onSetDestinationClick(v);
	}
}
