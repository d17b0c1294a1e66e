/*
 * Click handler that passes the tapped view to onUrlClick of the StationDetailActivity it was
 * built with.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.View;

class StationDetailUrlClickListener implements View.OnClickListener {
	final StationDetailActivity activity;

	StationDetailUrlClickListener(StationDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onUrlClick(v);
	}
}
