/*
 * Passes every key event from the search view to StationMapActivity.onSearchKey; its boolean
 * result tells the view whether the event was consumed.
 */
package com.melneren.econnect.act.chargingstation;

import android.view.KeyEvent;
import android.view.View;

class StationMapKeyListener implements View.OnKeyListener {
    final StationMapActivity activity;

    StationMapKeyListener(StationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return activity.onSearchKey(view, keyCode, event);
    }
}
