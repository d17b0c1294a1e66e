/*
 * Runnable that calls pauseMovie on the held RemoteClimate each time it runs.
 */
package com.melneren.econnect.act.remoteclimate;

class MoviePauseRunnable implements Runnable {
   final RemoteClimate climate;

    MoviePauseRunnable(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void run() {
        climate.pauseMovie();
    }
}
