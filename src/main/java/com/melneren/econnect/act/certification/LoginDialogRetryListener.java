/*
 * Dialog button handler for LoginActivity. It hides the overlay, calls clearPassword and restores
 * the UPDATING_HIDE view state, so the user can try the login again.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;
import android.view.View;

class LoginDialogRetryListener implements android.content.DialogInterface.OnClickListener {
	final LoginActivity activity;

	LoginDialogRetryListener(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.overlay.setVisibility(View.GONE);
		this.activity.clearPassword();
		this.activity.setViewState(LoginViewState.UPDATING_HIDE);
	}
}
