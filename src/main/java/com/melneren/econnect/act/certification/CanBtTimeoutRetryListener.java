/*
 * Retries adapter activation after a timeout without resetting the retry count, so each timed-out
 * retry uses up one of the limited requests.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;

class CanBtTimeoutRetryListener implements android.content.DialogInterface.OnClickListener {
	final UserAgreementActivity activity;

	CanBtTimeoutRetryListener(UserAgreementActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		this.activity.tryGetCanBtSerial();
	}

}
