/*
 * OK handler for dialogs built by UserAgreementActivity.showMessageDialog. It closes the dialog,
 * opens LoginActivity and finishes the agreement screen, so every such message ends the flow.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRedirectClickListener implements android.content.DialogInterface.OnClickListener {
	final UserAgreementActivity activity;

	LoginRedirectClickListener(UserAgreementActivity activity) {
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
