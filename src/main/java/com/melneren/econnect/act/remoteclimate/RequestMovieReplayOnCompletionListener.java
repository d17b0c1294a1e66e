package com.melneren.econnect.act.remoteclimate;

import android.media.MediaPlayer;

class RequestMovieReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {
   final RemoteClimate climate;

    RequestMovieReplayOnCompletionListener(final RemoteClimate outer) {
        climate = outer;
    }

    /**
     * Same looping as ReplayOnCompletionListener: rewind to 0, then restart.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
    }
}
