package com.melneren.econnect.act.remoteclimate;

/**
 * Calls hideBackground when run; same body as ClimateRunnableSAlt.
 */
class ClimateRunnableS implements Runnable {
   final RemoteClimate climate;

    ClimateRunnableS(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void run() {
        climate.hideBackground();
    }
}
