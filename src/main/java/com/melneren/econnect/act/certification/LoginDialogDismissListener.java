/*
 * Dialog button handler for LoginActivity. It hides the activity's overlay view and returns the
 * screen to the UPDATING_HIDE view state, without calling clearPassword.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;
import android.view.View;

class LoginDialogDismissListener implements android.content.DialogInterface.OnClickListener {
	final LoginActivity activity;

	LoginDialogDismissListener(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.overlay.setVisibility(View.GONE);
		this.activity.setViewState(LoginViewState.UPDATING_HIDE);
	}
}
