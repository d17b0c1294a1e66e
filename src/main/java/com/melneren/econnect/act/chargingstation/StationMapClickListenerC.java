package com.melneren.econnect.act.chargingstation;

import android.view.View;

/**
 * Routes clicks to the activity's back handler.
 */
class StationMapClickListenerC implements View.OnClickListener {
    final StationMapActivity activity;

    StationMapClickListenerC(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
