/*
 * Dialog button handler for ChargeControl that re-enables the parent Main screen, stores false
 * under the charge-start command alert flag key in the app preferences, and cancels the dialog.
 */
package com.melneren.econnect.act.chargecontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.Utils2;

class ChargeControlStartAlertListener implements DialogInterface.OnClickListener {
   final ChargeControl control;

   ChargeControlStartAlertListener(ChargeControl control) {
      this.control = control;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      ((Main)this.control.getParent()).setDisabled(false);
      SharedPreferences.Editor prefsEditor = Utils2.getPreferences(((Context)this.control)).edit();
      prefsEditor.putBoolean("_CHARGE_CONTROL_CHARGE_START_CMD_ALERT_FLAG_KEY_", false);
      // commit saves synchronously, so the flag is stored before the dialog is cancelled.
      prefsEditor.commit();
      dialog.cancel();
   }
}
