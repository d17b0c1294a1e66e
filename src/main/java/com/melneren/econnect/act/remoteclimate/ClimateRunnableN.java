package com.melneren.econnect.act.remoteclimate;

/**
 * Calls requestTemperatureUpdate when run and holds RemoteClimate until then.
 */
class ClimateRunnableN implements Runnable {
   final RemoteClimate climate;

    ClimateRunnableN(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void run() {
        climate.requestTemperatureUpdate();
    }
}
