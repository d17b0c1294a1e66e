/*
 * Starts adapter activation from a dialog button. It clears canBtRetryCount first, so
 * tryGetCanBtSerial grants a fresh budget of three requests.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;

class CanBtRetryClickListener implements android.content.DialogInterface.OnClickListener {
	final UserAgreementActivity activity;

	CanBtRetryClickListener(UserAgreementActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		this.activity.canBtRetryCount = 0;
		this.activity.tryGetCanBtSerial();
	}
}
