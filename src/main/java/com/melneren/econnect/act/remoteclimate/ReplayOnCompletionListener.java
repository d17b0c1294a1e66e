/*
 * Completion listener that loops playback: each time the media finishes, it seeks to position 0
 * and starts playing again.
 */
package com.melneren.econnect.act.remoteclimate;

import android.media.MediaPlayer;

class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {
   final RemoteClimate climate;

    ReplayOnCompletionListener(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Seeking to 0 first makes start replay from the beginning.
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
    }
}
