/*
 * Ignores the button index, cancels the dialog and then calls SplashActivity's showLoginScreen.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;

class SplashDismissListener implements DialogInterface.OnClickListener {
   final SplashActivity activity;

   SplashDismissListener(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
      this.activity.showLoginScreen();
   }
}
