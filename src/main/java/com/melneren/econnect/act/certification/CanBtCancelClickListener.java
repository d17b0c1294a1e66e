/*
 * Handles Cancel on the non-responding-adapter dialog that activateCanBt shows. It raises a notice
 * that cannot be dismissed, and the notice's OK button, through CanBtCancelConfirmListener, opens
 * the login screen and closes the agreement activity. The process state becomes FINISHED as soon
 * as the notice is shown.
 */
package com.melneren.econnect.act.certification;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melneren.econnect.R;

class CanBtCancelClickListener implements android.content.DialogInterface.OnClickListener {
	final UserAgreementActivity activity;

	CanBtCancelClickListener(UserAgreementActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
		alertDialog.setMessage(R.string.ua_dialog_can_activation_cancel_message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(this.activity.getString(R.string.t_ok), new CanBtCancelConfirmListener(this));
		alertDialog.show();
		this.activity.procState = ProcState.FINISHED;
	}
}
