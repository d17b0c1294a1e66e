/*
 * Holds the StationMapActivity it was built for and hands every click, with the clicked view, to
 * that activity's onShowInformationClick, adding no logic.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.View;

/**
 * Routes clicks to the activity's show-information handler.
 */
class StationMapShowInformationClickListener implements View.OnClickListener {
    final StationMapActivity activity;

    StationMapShowInformationClickListener(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onShowInformationClick(view);
    }
}
