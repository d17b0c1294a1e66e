package com.melneren.econnect.act.chargingstation;

import android.widget.CompoundButton;

class StationMapCheckListenerD implements CompoundButton.OnCheckedChangeListener {
    final StationMapActivity activity;

    StationMapCheckListenerD(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same target as StationMapFocusCheckListener and StationMapCheckListenerC. Only the
        // buttonView passed in tells the calls apart.
        activity.onFocusCheckedChange(buttonView, isChecked);
    }
}
