package com.melneren.econnect.act.remoteclimate;

/**
 * Calls delayBackgroundShow when run and holds RemoteClimate while queued.
 */
class ClimateRunnableQ implements Runnable {
   final RemoteClimate climate;

    ClimateRunnableQ(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void run() {
        climate.delayBackgroundShow();
    }
}
