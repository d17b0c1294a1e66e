/*
 * Dialog button handler that cancels the dialog and starts a subscribe update through the
 * activity's certificationManager, tracking its progress in the activity's procState.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;

import com.melneren.evphv.common.generic.ResultCode;

class UserAgreementSubscribeListener implements DialogInterface.OnClickListener {
   final UserAgreementActivity activity;

   UserAgreementSubscribeListener(UserAgreementActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      dialog.cancel();
      this.activity.procState = ProcState.UPDATING_SUBSCRIBE;
      // procState is already UPDATING_SUBSCRIBE during this call; an OK result shows the updating
      // view, while any other code resets procState to FINISHED.
      if (this.activity.certificationManager.subscribeUpdate(this.activity) == ResultCode.OK) {
         this.activity.setViewState(ViewState.UPDATING_SHOW);
      } else {
         this.activity.procState = ProcState.FINISHED;
      }
   }
}
