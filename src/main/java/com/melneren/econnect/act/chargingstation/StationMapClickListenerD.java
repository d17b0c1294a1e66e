package com.melneren.econnect.act.chargingstation;

import android.view.View;

/**
 * Routes clicks to the activity's update handler.
 */
class StationMapClickListenerD implements View.OnClickListener {
    final StationMapActivity activity;

    StationMapClickListenerD(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onUpdateClick(view);
    }
}
