/*
 * Routes clicks on its attached view to LoginActivity.onLoginClick with the clicked view; it keeps
 * only the activity reference.
 */
package com.melneren.econnect.act.certification;

import android.view.View;

/**
 * 
 * LoginActivity Login Button Click Listener Implementation
 * 
 * 
 */
class LoginPrimaryClickListener implements android.view.View.OnClickListener {
	final LoginActivity activity;

	LoginPrimaryClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(View v) {
		activity.onLoginClick(v);
	}

}
