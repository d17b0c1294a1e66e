package com.melneren.econnect.act.remoteclimate;

/**
 * Calls hideBackground when run, like ClimateRunnableS.
 */
class ClimateRunnableSAlt implements Runnable {
   final RemoteClimate climate;

    ClimateRunnableSAlt(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void run() {
        climate.hideBackground();
    }
}
