/*
 * Cancel handler for a ChargeControl dialog that re-enables the parent Main screen, logs the tap
 * and cancels the dialog; it writes no preference and leaves alertDialog as it is.
 */
package com.melneren.econnect.act.chargecontrol;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

class ChargeControlCancelListener implements DialogInterface.OnClickListener {
   final ChargeControl control;

   ChargeControlCancelListener(ChargeControl control) {
      this.control = control;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      ((Main)this.control.getParent()).setDisabled(false);
      AppLog.logInfo("EVPHV_UI", "ChargeControl: tap 'Cancel' button.");
      dialog.cancel();
   }
}
