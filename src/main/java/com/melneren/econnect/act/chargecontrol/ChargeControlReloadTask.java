/*
 * TimerTask that reloads ChargeControl by calling onReloadBtn with a null view and then logs; a
 * Timer runs it on its own thread, not on the UI thread.
 */
package com.melneren.econnect.act.chargecontrol;

import java.util.TimerTask;

import com.melneren.econnect.generic.AppLog;

class ChargeControlReloadTask extends TimerTask {
   final ChargeControl control;

   ChargeControlReloadTask(ChargeControl control) {
      this.control = control;
   }

   @Override
   public void run() {
      this.control.onReloadBtn(null);
      AppLog.logInfo("EVPHV_UI", "ChargeControl: onReloadBtn");
   }
}
