package com.melneren.econnect.act.remoteclimate;

/**
 * Calls pauseMovie when run and holds RemoteClimate while queued.
 */
class ClimateRunnableR implements Runnable {
   final RemoteClimate climate;

    ClimateRunnableR(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void run() {
        climate.pauseMovie();
    }
}
