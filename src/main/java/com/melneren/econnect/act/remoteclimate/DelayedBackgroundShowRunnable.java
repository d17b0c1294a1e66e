/*
 * Runnable that calls delayBackgroundShow on the held RemoteClimate each time it runs.
 */
package com.melneren.econnect.act.remoteclimate;

class DelayedBackgroundShowRunnable implements Runnable {
   final RemoteClimate climate;

    DelayedBackgroundShowRunnable(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void run() {
        climate.delayBackgroundShow();
    }
}
