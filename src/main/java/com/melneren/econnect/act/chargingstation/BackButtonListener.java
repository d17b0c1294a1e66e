/*
 * Forwards clicks on the information screen's back button to StationInfomationActivity.onBackBtn,
 * which switches the tab host back to the map tab.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.View;

/**
 * Charging Station Information Screen BackButton Click Event.
 */
class BackButtonListener implements View.OnClickListener {
	final StationInfomationActivity infoActivity;

	BackButtonListener(StationInfomationActivity activity) {
		infoActivity=activity;
	}

	@Override
	public void onClick(View v) {
		infoActivity.onBackBtn();
	}

}
