package com.melneren.econnect.act.remoteclimate;

/**
 * Calls hideBackground when run, like RequestMovieBackgroundHideRunnable.
 */
class BlowerMovieBackgroundHideRunnable implements Runnable {
   final RemoteClimate climate;

    BlowerMovieBackgroundHideRunnable(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void run() {
        climate.hideBackground();
    }
}
