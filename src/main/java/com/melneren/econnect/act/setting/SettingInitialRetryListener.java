/*
 * Dialog button handler that moves the setting screen to SettingUpdateState.INITIAL, ignoring the
 * dialog and the button id.
 */
package com.melneren.econnect.act.setting;

import android.content.DialogInterface;

class SettingInitialRetryListener implements DialogInterface.OnClickListener {

	final Setting setting;

	SettingInitialRetryListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		setting.changeState(SettingUpdateState.INITIAL);
	}
}
