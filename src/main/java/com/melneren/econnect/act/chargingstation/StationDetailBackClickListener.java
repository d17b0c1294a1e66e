/*
 * Click handler that passes the tapped view to onBackClick of the StationDetailActivity it was
 * built with.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.View;

class StationDetailBackClickListener implements View.OnClickListener {
	final StationDetailActivity activity;

	StationDetailBackClickListener(StationDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onBackClick(v);
	}
}
