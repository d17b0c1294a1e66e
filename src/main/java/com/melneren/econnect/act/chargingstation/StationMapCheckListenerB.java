package com.melneren.econnect.act.chargingstation;

import android.widget.CompoundButton;

/**
 * StationMapCheckListenerB, C and D all forward to onFocusCheckedChange, passing the button that
 * changed.
 */
class StationMapCheckListenerB implements CompoundButton.OnCheckedChangeListener {
    final StationMapActivity activity;

    StationMapCheckListenerB(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onFocusCheckedChange(buttonView, isChecked);
    }
}
