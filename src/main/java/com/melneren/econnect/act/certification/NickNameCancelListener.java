/*
 * Dialog button handler for NickNameActivity that hides the activity's overlay first and then
 * cancels the dialog that delivered the click.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;
import android.view.View;

class NickNameCancelListener implements DialogInterface.OnClickListener {
   final NickNameActivity activity;

   NickNameCancelListener(NickNameActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      activity.overlay.setVisibility(View.GONE);
      dialog.cancel();
   }
}
