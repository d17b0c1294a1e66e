/*
 * Runnable that calls requestTemperatureUpdate on the held RemoteClimate each time it runs.
 */
package com.melneren.econnect.act.remoteclimate;

class TemperatureUpdateRunnable implements Runnable {
   final RemoteClimate climate;

    TemperatureUpdateRunnable(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void run() {
        climate.requestTemperatureUpdate();
    }
}
