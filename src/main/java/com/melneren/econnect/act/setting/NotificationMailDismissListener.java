/*
 * Dialog button handler that only clears the notification mail activity's busy state, which the
 * confirm handler sets to true.
 */
package com.melneren.econnect.act.setting;

import android.content.DialogInterface;

class NotificationMailDismissListener implements DialogInterface.OnClickListener {

	final NotificationMailActivity activity;

	NotificationMailDismissListener(NotificationMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.setBusy(false);
	}

}
