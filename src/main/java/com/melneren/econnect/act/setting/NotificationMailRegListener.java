/*
 * Click handler that forwards a click to the notification mail activity's onReg, passing the
 * clicked view.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class NotificationMailRegListener implements View.OnClickListener {

	final NotificationMailActivity activity;

	NotificationMailRegListener(NotificationMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onReg(v);
	}
}
