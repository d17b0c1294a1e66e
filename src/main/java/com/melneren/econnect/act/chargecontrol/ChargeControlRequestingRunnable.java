package com.melneren.econnect.act.chargecontrol;

import com.melneren.econnect.generic.AppLog;

class ChargeControlRequestingRunnable implements Runnable {
   final ChargeControl control;

   ChargeControlRequestingRunnable(ChargeControl control) {
      this.control = control;
   }

   @Override
   public void run() {
      AppLog.logInfo("EVPHV_UI", "ChargeControl: delaySetDisplayRequesting() - run()");
      // Calls startBatteryVideo with false, the opposite of the value passed after a successful charge
      // request.
      this.control.startBatteryVideo(false);
   }
}
