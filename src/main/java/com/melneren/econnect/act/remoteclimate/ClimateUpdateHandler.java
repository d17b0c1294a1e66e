/*
 * Handler that ignores each message's contents and redraws the temperature display from the
 * RemoteClimate's current cabin temperature, blower status and start time.
 */
package com.melneren.econnect.act.remoteclimate;

import android.os.Handler;
import android.os.Message;

class ClimateUpdateHandler extends Handler {
   final RemoteClimate climate;

    ClimateUpdateHandler(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        climate.updateTemperatureDisplay(climate.cabinTemperature, climate.blowerStatus, climate.preAirStartTime);
    }
}
