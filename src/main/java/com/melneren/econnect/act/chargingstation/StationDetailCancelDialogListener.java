/*
 * Dialog button handler that re-enables the Main tab host above the detail activity, then cancels
 * the dialog; tabActivity's parent must be a Main.
 */
package com.melneren.econnect.act.chargingstation;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;

class StationDetailCancelDialogListener implements DialogInterface.OnClickListener {
	final StationDetailActivity activity;

	StationDetailCancelDialogListener(StationDetailActivity activity2) {
		this.activity = activity2;
	}

	public void onClick(DialogInterface dialog, int which) {
		((Main) activity.tabActivity.getParent()).setDisabled(false);
		dialog.cancel();
	}
}
