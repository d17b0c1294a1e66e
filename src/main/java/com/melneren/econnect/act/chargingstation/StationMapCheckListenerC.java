package com.melneren.econnect.act.chargingstation;

import android.widget.CompoundButton;

class StationMapCheckListenerC implements CompoundButton.OnCheckedChangeListener {
    final StationMapActivity activity;

    StationMapCheckListenerC(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same target as StationMapFocusCheckListener and StationMapCheckListenerD. Only the
        // buttonView passed in tells the calls apart.
        activity.onFocusCheckedChange(buttonView, isChecked);
    }
}
