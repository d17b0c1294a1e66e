/*
 * Cancel handler for the setting dialog. It logs "CANCEL" under the EVPHV_UI tag, re-enables the
 * Main activity that is the parent of the tab activity, then cancels the dialog.
 */
package com.melneren.econnect.act.setting;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

class SettingCancelListener implements DialogInterface.OnClickListener {

	final Setting setting;

	SettingCancelListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		AppLog.logInfo("EVPHV_UI", "CANCEL");
		Main main = (Main) setting.tabActivity.getParent();
		main.setDisabled(false);
		dialog.cancel();
	}
}
