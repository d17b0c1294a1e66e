/*
 * Confirm handler for the support address dialog. It re-enables the parent Main, then runs the
 * activity's support address validation; the dialog is not cancelled here.
 */
package com.melneren.econnect.act.setting;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;

class SupportAddressConfirmListener implements DialogInterface.OnClickListener {

	final SupportAddressActivity activity;

	SupportAddressConfirmListener(SupportAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Main main = (Main) activity.tabActivity.getParent();
		main.setDisabled(false);
		activity.validateSupportAddress();
	}
}
