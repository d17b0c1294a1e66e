/*
 * Confirm handler for the nickname dialog. It re-enables the parent Main, then runs the activity's
 * nickname validation; the dialog is not cancelled here.
 */
package com.melneren.econnect.act.setting;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;

class NickNameConfirmListener implements DialogInterface.OnClickListener {

	final NickNameActivity activity;

	NickNameConfirmListener(NickNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Main main = (Main) activity.settingTab.getParent();
		main.setDisabled(false);
		activity.validateNickname();
	}

}
