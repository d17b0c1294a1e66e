/*
 * Routes clicks on its attached view to LoginActivity.onForgetIdPassClick, passing the clicked
 * view.
 */
package com.melneren.econnect.act.certification;

import android.view.View;

class LoginSecondaryClickListener implements android.view.View.OnClickListener {
	final LoginActivity activity;

	LoginSecondaryClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(View v) {
		activity.onForgetIdPassClick(v);
	}

}
