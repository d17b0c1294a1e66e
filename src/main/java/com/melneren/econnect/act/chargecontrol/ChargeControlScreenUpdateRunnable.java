/*
 * Runnable that redraws ChargeControl by passing its latestData to refreshScreen; the data is read
 * when run executes, not when the runnable is created.
 */
package com.melneren.econnect.act.chargecontrol;

import com.melneren.econnect.generic.AppLog;

class ChargeControlScreenUpdateRunnable implements Runnable {
   final ChargeControl control;

   ChargeControlScreenUpdateRunnable(ChargeControl control) {
      this.control = control;
   }

   @Override
   public void run() {
      AppLog.logInfo("EVPHV_UI", "ChargeControl: delayUpdateScreen() - run()");
      this.control.refreshScreen(this.control.latestData);
   }
}
