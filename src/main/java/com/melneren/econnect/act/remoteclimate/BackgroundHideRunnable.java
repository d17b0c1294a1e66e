/*
 * Wraps hideBackground of the given RemoteClimate as a Runnable, holding that instance in climate
 * until the task runs.
 */
package com.melneren.econnect.act.remoteclimate;

/**
 * Calls hideBackground when run.
 */
class BackgroundHideRunnable implements Runnable {
   final RemoteClimate climate;

    BackgroundHideRunnable(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void run() {
        climate.hideBackground();
    }
}
