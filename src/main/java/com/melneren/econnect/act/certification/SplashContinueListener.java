/*
 * Dialog button handler that cancels the dialog and then sends SplashActivity to its login screen
 * through showLoginScreen.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;

class SplashContinueListener implements DialogInterface.OnClickListener {
   final SplashActivity activity;

   SplashContinueListener(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
      this.activity.showLoginScreen();
   }
}
