package com.melneren.econnect.act.certification;

import android.view.View;

/**
 * Passes every click, with its view, to the activity's agreeOnClick.
 */
class UserAgreementViewClickListener implements View.OnClickListener {
   final UserAgreementActivity activity;

   UserAgreementViewClickListener(UserAgreementActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.agreeOnClick(v);
   }
}
