/*
 * OK handler for a ChargeControl dialog: it re-enables the parent Main screen, logs the tap and
 * sets the control's alertDialog field to null; the dialog argument is not used.
 */
package com.melneren.econnect.act.chargecontrol;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

class ChargeControlOkListener implements DialogInterface.OnClickListener {
   final ChargeControl control;

   ChargeControlOkListener(ChargeControl control) {
      this.control = control;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      ((Main)this.control.getParent()).setDisabled(false);
      AppLog.logInfo("EVPHV_UI", "ChargeControl: tap 'OK' button.");
      control.alertDialog = null;
   }
}
