/*
 * View click handler that forwards the clicked view unchanged to RegistrationNaviStartActivity's
 * onGbookClick, so the click logic lives in the activity.
 */
package com.melneren.econnect.act.certification;

import android.view.View;

class RegistrationNaviStartListener implements View.OnClickListener {
   final RegistrationNaviStartActivity activity;

   RegistrationNaviStartListener(RegistrationNaviStartActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.onGbookClick(view);
   }
}
