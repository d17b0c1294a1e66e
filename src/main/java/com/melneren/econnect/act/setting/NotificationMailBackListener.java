/*
 * Click handler that forwards a click to the notification mail activity's onBackBtn with the
 * clicked view.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class NotificationMailBackListener implements View.OnClickListener {

	final NotificationMailActivity activity;

	NotificationMailBackListener(NotificationMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackBtn(v);
	}
}
