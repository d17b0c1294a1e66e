/*
 * OK handler for the failure dialog that tryGetCanBtSerial shows when the activation request is
 * refused. It closes the dialog, opens LoginActivity and finishes the agreement activity.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;
import android.content.Intent;

class CanBtFailureClickListener implements android.content.DialogInterface.OnClickListener {
	final UserAgreementActivity activity;

	CanBtFailureClickListener(UserAgreementActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Intent intent = new Intent(this.activity, LoginActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
