package com.melneren.econnect.act.remoteclimate;

/**
 * Calls hideBackground when run; same body as BlowerMovieBackgroundHideRunnable.
 */
class RequestMovieBackgroundHideRunnable implements Runnable {
   final RemoteClimate climate;

    RequestMovieBackgroundHideRunnable(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void run() {
        climate.hideBackground();
    }
}
