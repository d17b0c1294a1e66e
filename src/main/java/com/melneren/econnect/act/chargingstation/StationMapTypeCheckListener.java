/*
 * Passes each check change to StationMapActivity.onTypeCheckedChange along with the button, so a
 * single activity method can serve several buttons.
 */
package com.melneren.econnect.act.chargingstation;

import android.widget.CompoundButton;

class StationMapTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final StationMapActivity activity;

    StationMapTypeCheckListener(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onTypeCheckedChange(buttonView, isChecked);
    }
}
