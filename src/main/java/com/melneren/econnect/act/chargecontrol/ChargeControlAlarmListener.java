/*
 * MediaPlayer prepared callback that logs the event and sets the player to loop, so playback
 * started afterwards repeats until it is stopped.
 */
package com.melneren.econnect.act.chargecontrol;

import android.media.MediaPlayer;

import com.melneren.econnect.generic.AppLog;

class ChargeControlAlarmListener implements MediaPlayer.OnPreparedListener {
   final ChargeControl control;

   ChargeControlAlarmListener(ChargeControl control) {
      this.control = control;
   }

   @Override
   public void onPrepared(MediaPlayer mp) {
      AppLog.logInfo("EVPHV_UI", "ChargeControl: onPrepared()");
      mp.setLooping(true);
   }
}
