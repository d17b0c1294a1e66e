/*
 * Click listener that calls onReserveClick on the held RemoteClimate for any click, whichever view
 * fired it.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class ClimateReserveClickListener implements View.OnClickListener {
   final RemoteClimate climate;

    ClimateReserveClickListener(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void onClick(View v) {
        climate.onReserveClick();
    }
}
