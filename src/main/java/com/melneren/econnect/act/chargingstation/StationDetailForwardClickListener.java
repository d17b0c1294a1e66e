package com.melneren.econnect.act.chargingstation;

import android.view.View;

/**
 * Forwards every click to onBackClick on the owning detail activity.
 */
class StationDetailForwardClickListener implements View.OnClickListener {
	final StationDetailActivity activity;

	StationDetailForwardClickListener(StationDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onBackClick(v);
	}
}
