/*
 * Cancel handler for the support address dialog. It re-enables the Main activity that is the
 * parent of the tab activity, then cancels the dialog.
 */
package com.melneren.econnect.act.setting;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;

class SupportAddressCancelListener implements DialogInterface.OnClickListener {

	final SupportAddressActivity activity;

	SupportAddressCancelListener(SupportAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Main main = (Main) activity.tabActivity.getParent();
		main.setDisabled(false);
		dialog.cancel();
	}
}
