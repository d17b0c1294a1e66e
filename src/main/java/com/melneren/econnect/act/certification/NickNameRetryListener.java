/*
 * Dialog button handler for NickNameActivity that hides the activity's overlay and then passes
 * false to setLoading; the dialog argument and button id are not used.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;
import android.view.View;

class NickNameRetryListener implements DialogInterface.OnClickListener {
   final NickNameActivity activity;

   NickNameRetryListener(NickNameActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      activity.overlay.setVisibility(View.GONE);
      activity.setLoading(false);
   }
}
