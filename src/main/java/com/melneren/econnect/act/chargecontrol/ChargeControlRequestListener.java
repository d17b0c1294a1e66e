package com.melneren.econnect.act.chargecontrol;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;
import com.melneren.evphv.common.generic.ResultCode;

/**
 * Sends the remote charge request after the user confirms.
 */
class ChargeControlRequestListener implements DialogInterface.OnClickListener {
   final ChargeControl control;

   ChargeControlRequestListener(ChargeControl control) {
      this.control = control;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      ((Main)this.control.getParent()).setDisabled(false);
      AppLog.logInfo("EVPHV_UI", "ChargeControl: tap 'OK' button.");
      ResultCode resultCode = this.control.remoteDataManager.remoteChargeConOn(this.control);
      AppLog.logInfo("EVPHV_UI", "ChargeControl: result=" + resultCode);
      // Only an OK result marks a reservation pending and calls startBatteryVideo with true; on failure
      // the screen is only re-enabled and the failure logged.
      if (resultCode == ResultCode.OK) {
         AppLog.logInfo("EVPHV_UI", "ChargeControl: requesting charge.");
         this.control.reservationPending = true;
         this.control.startBatteryVideo(true);
         return;
      }
      AppLog.logInfo("EVPHV_UI", "ChargeControl: requesting charge failed.");
   }
}
