/*
 * Holds the StationMapActivity it was built for and hands every click, with the clicked view, to
 * that activity's onShowListClick.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.View;

/**
 * Routes clicks to the activity's list display handler.
 */
class StationMapShowListClickListener implements View.OnClickListener {
    final StationMapActivity activity;

    StationMapShowListClickListener(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onShowListClick(view);
    }
}
