/*
 * View click handler that passes the clicked view straight to ResultNickNameActivity's onOK
 * method.
 */
package com.melneren.econnect.act.certification;

import android.view.View;

class ResultNickNameOkListener implements View.OnClickListener {
   final ResultNickNameActivity activity;

   ResultNickNameOkListener(ResultNickNameActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.onOK(view);
   }
}
