/*
 * Confirm handler for the notification mail dialog. It re-enables the parent Main and marks the
 * activity busy. It then asks the setting manager to update notification mail with the toggle's
 * checked state, passing the activity.
 */
package com.melneren.econnect.act.setting;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;

class NotificationMailConfirmListener implements DialogInterface.OnClickListener {

	final NotificationMailActivity activity;

	NotificationMailConfirmListener(NotificationMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Main main = (Main) activity.settingTab.getParent();
		main.setDisabled(false);
		activity.setBusy(true);
		activity.settingManager.notificationMailUpdate(activity.notificationToggle.isChecked(), activity);
	}

}
