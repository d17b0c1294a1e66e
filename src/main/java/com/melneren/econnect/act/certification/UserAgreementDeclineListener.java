/*
 * Dialog button handler that cancels the dialog, opens LoginActivity and finishes
 * UserAgreementActivity, so pressing back from the login screen does not return to the agreement.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;
import android.content.Intent;

class UserAgreementDeclineListener implements DialogInterface.OnClickListener {
   final UserAgreementActivity activity;

   UserAgreementDeclineListener(UserAgreementActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      dialog.cancel();
      this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
      this.activity.finish();
   }
}
