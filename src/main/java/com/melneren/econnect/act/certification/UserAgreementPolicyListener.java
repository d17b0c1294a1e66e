/*
 * View click handler that forwards the click, with the clicked view, to UserAgreementActivity's
 * disagreeOnClick.
 */
package com.melneren.econnect.act.certification;

import android.view.View;

class UserAgreementPolicyListener implements View.OnClickListener {
   final UserAgreementActivity activity;

   UserAgreementPolicyListener(UserAgreementActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.disagreeOnClick(view);
   }
}
