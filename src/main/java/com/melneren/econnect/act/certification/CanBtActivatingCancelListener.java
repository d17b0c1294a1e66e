/*
 * Handles the button on the activating dialog that tryGetCanBtSerial shows. It closes the dialog,
 * asks the certification manager to cancel its pending update, and ends the flow with a message
 * whose OK button leads to the login screen.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;

import com.melneren.econnect.R;

class CanBtActivatingCancelListener implements android.content.DialogInterface.OnClickListener {
	final UserAgreementActivity activity;

	CanBtActivatingCancelListener(UserAgreementActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		if (this.activity.certificationManager != null) {
			this.activity.certificationManager.cancelUpdate();
		}
		// This is set before the message appears, so a late onUpdateError does nothing, because
		// that method only acts in the two UPDATING states.
		this.activity.procState = ProcState.FINISHED;
		this.activity.showMessageDialog(this.activity.getString(R.string.ua_dialog_can_activation_cancel_message));

	}
}
