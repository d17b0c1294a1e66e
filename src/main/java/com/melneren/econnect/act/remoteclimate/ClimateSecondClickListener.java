package com.melneren.econnect.act.remoteclimate;

import android.view.View;

/**
 * Routes any click to onReserveClick, whichever view fired it.
 */
class ClimateSecondClickListener implements View.OnClickListener {
   final RemoteClimate climate;

    ClimateSecondClickListener(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void onClick(View v) {
        climate.onReserveClick();
    }
}
