/*
 * Dialog button handler that re-enables ChargeControl's parent Main screen and then cancels the
 * dialog, with no logging and no stored state.
 */
package com.melneren.econnect.act.chargecontrol;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;

class ChargeControlDismissListener implements DialogInterface.OnClickListener {
   final ChargeControl control;

   ChargeControlDismissListener(ChargeControl control) {
      this.control = control;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      ((Main)this.control.getParent()).setDisabled(false);
      dialog.cancel();
   }
}
