/*
 * Holds the StationMapActivity it was built for and hands every click, with the clicked view, to
 * that activity's onBackClick.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.View;

/**
 * Routes clicks to the activity's back handler.
 */
class StationMapBackClickListener implements View.OnClickListener {
    final StationMapActivity activity;

    StationMapBackClickListener(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
