package com.melneren.econnect.act.remoteclimate;

/**
 * Calls updateMovieForBlower when run and holds RemoteClimate while queued.
 */
class ClimateRunnableT implements Runnable {
   final RemoteClimate climate;

    ClimateRunnableT(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void run() {
        climate.updateMovieForBlower();
    }
}
