package com.melneren.econnect.act.chargingstation;

import android.view.View;

/**
 * Routes clicks to the activity's search handler.
 */
class StationMapClickListenerB implements View.OnClickListener {
    final StationMapActivity activity;

    StationMapClickListenerB(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onSearchClick(view);
    }
}
