/*
 * Dialog button handler for SplashActivity that cancels the clicked dialog before calling
 * showLoginScreen on the activity.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;

class SplashBackListener implements DialogInterface.OnClickListener {
   final SplashActivity activity;

   SplashBackListener(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
      this.activity.showLoginScreen();
   }
}
