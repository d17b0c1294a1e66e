/*
 * Click listener that calls onTurnOnOffClick on the held RemoteClimate for any click, whichever
 * view fired it.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class ClimateActionClickListener implements View.OnClickListener {
   final RemoteClimate climate;

    ClimateActionClickListener(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void onClick(View v) {
        climate.onTurnOnOffClick();
    }
}
