/*
 * Dialog button handler that cancels the dialog and then calls SplashActivity's
 * onServiceConnected, continuing the activity's flow from the button press.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;

class SplashServiceDialogListener implements DialogInterface.OnClickListener {
   final SplashActivity activity;

   SplashServiceDialogListener(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
      this.activity.onServiceConnected();
   }
}
