/*
 * Cancel handler for a ChargeControl dialog: it re-enables the parent Main screen, logs the tap,
 * writes the flag to the app preferences and sets the control's alertDialog field to null.
 */
package com.melneren.econnect.act.chargecontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

/**
 * Cancel also turns the popup off for later uses, because the flag under fnameKey is stored as
 * false.
 */
class ChargeControlCancelFlagListener implements DialogInterface.OnClickListener {
   final ChargeControl control;

   ChargeControlCancelFlagListener(ChargeControl control) {
      this.control = control;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      ((Main)this.control.getParent()).setDisabled(false);
      AppLog.logInfo("EVPHV_UI", "ChargeControl: tap 'Cancel' button.");

      SharedPreferences.Editor prefsEditor = Utils2.getPreferences(((Context)this.control)).edit();
      prefsEditor.putBoolean(ChargeControl.fnameKey, false);
      // commit writes synchronously and returns only after the value is saved, so the flag is
      // stored before the handler returns.
      prefsEditor.commit();

      control.alertDialog = null;
   }
}
