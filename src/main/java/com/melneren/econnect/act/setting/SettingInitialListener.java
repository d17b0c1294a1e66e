/*
 * Dialog button handler that moves the setting screen to SettingUpdateState.INITIAL, whatever the
 * button id.
 */
package com.melneren.econnect.act.setting;

import android.content.DialogInterface;

class SettingInitialListener implements DialogInterface.OnClickListener {

	final Setting setting;

	SettingInitialListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		setting.changeState(SettingUpdateState.INITIAL);
	}
}
