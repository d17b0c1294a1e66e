/*
 * Runnable that calls updateMovieForBlower on the RemoteClimate it holds each time it runs.
 */
package com.melneren.econnect.act.remoteclimate;

class BlowerMovieUpdateRunnable implements Runnable {
   final RemoteClimate climate;

    BlowerMovieUpdateRunnable(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void run() {
        climate.updateMovieForBlower();
    }
}
