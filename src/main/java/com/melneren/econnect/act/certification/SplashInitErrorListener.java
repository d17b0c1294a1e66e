package com.melneren.econnect.act.certification;

import android.content.DialogInterface;

/**
 * OK of the initialization data error dialog: cancels the dialog, then shows the login screen.
 */
class SplashInitErrorListener implements DialogInterface.OnClickListener {
   final SplashActivity activity;

   SplashInitErrorListener(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
      this.activity.showLoginScreen();
   }
}
