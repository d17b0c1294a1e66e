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
      // Calls access$600 with false, the opposite of the value passed after a successful charge
      // request.
      ChargeControl.access$600(this.control, false);
   }
}
