/*
 * Holds the StationMapActivity it was built for and hands every click, with the clicked view, to
 * that activity's onUpdateClick.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.View;

/**
 * Routes clicks to the activity's update handler.
 */
class StationMapUpdateClickListener implements View.OnClickListener {
    final StationMapActivity activity;

    StationMapUpdateClickListener(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onUpdateClick(view);
    }
}
