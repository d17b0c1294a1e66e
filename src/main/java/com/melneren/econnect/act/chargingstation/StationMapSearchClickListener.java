/*
 * Holds the StationMapActivity it was built for and hands every click, with the clicked view, to
 * that activity's onSearchClick.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.View;

/**
 * Routes clicks to the activity's search handler.
 */
class StationMapSearchClickListener implements View.OnClickListener {
    final StationMapActivity activity;

    StationMapSearchClickListener(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onSearchClick(view);
    }
}
