package com.melneren.econnect.act.chargingstation;

import android.widget.CompoundButton;

/**
 * StationMapFocusCheckListener, StationMapCheckListenerC and StationMapCheckListenerD all forward
 * to onFocusCheckedChange, passing the button that changed.
 */
class StationMapFocusCheckListener implements CompoundButton.OnCheckedChangeListener {
    final StationMapActivity activity;

    StationMapFocusCheckListener(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onFocusCheckedChange(buttonView, isChecked);
    }
}
