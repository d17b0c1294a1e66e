/*
 * Click handler that passes the tapped view to onPhoneClick of the StationDetailActivity it was
 * built with.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.View;

class StationDetailPhoneClickListener implements View.OnClickListener {
	final StationDetailActivity activity;

	StationDetailPhoneClickListener(StationDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onPhoneClick(v);
	}
}
