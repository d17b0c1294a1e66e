/*
 * Cancel handler for the nickname dialog. It re-enables the Main activity that is the parent of
 * the setting tab, then cancels the dialog.
 */
package com.melneren.econnect.act.setting;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;

class NickNameCancelListener implements DialogInterface.OnClickListener {

	final NickNameActivity activity;

	NickNameCancelListener(NickNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The cast requires the setting tab's parent to be a Main.
		Main main = (Main) activity.settingTab.getParent();
		main.setDisabled(false);
		dialog.cancel();
	}

}
