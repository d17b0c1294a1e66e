/*
 * Dialog button handler that hides NickNameActivity's overlay first and then calls its
 * validateNickName, so validation runs with the overlay already gone.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;
import android.view.View;

class NickNameHideListener implements DialogInterface.OnClickListener {
   final NickNameActivity activity;

   NickNameHideListener(NickNameActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      this.activity.overlay.setVisibility(View.GONE);
      this.activity.validateNickName();
   }
}
