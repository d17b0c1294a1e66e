/*
 * Dialog choice handler that re-enables the Main tab host and then runs the detail activity's link
 * action for the chosen index.
 */
package com.melneren.econnect.act.chargingstation;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;

class StationDetailOptionsDialogListener implements DialogInterface.OnClickListener {
	final StationDetailActivity activity;

	StationDetailOptionsDialogListener(StationDetailActivity activity2) {
		this.activity = activity2;
	}

	public void onClick(DialogInterface dialog, int which) {
		((Main) activity.tabActivity.getParent()).setDisabled(false);

		// Indices 0, 1 and 2 must match the order of the dialog's items; any other index only
		// re-enables the host.
		switch (which) {
		case 0:
			activity.executeSmartGBookLink();
			break;
		case 1:
			activity.executeNaviLink();
			break;
		case 2:
			activity.executeGMemoryLink();
			break;
		}
	}
}
