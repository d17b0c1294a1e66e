package com.melneren.econnect.act.certification;

import android.view.View;

/**
 * Passes every click, with its view, to the activity through access$200.
 */
class UserAgreementViewClickListener implements View.OnClickListener {
   final UserAgreementActivity activity;

   UserAgreementViewClickListener(UserAgreementActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      UserAgreementActivity.access$200(this.activity,v);
   }
}
