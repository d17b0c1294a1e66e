/*
 * Dialog button handler that re-enables the Main activity that is the parent of the tab activity
 * and clears the activity's loading state. The dialog is not cancelled here.
 */
package com.melneren.econnect.act.setting;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;

class SupportAddressDisableListener implements DialogInterface.OnClickListener {

	final SupportAddressActivity activity;

	SupportAddressDisableListener(SupportAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Main main = (Main) activity.tabActivity.getParent();
		main.setDisabled(false);
		activity.setLoading(false);
	}
}
