package com.melneren.econnect.act.chargingstation;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melneren.econnect.act.Main;

class StationDetailNaviAppDialogListener implements DialogInterface.OnClickListener {
	final StationDetailActivity activity;

	StationDetailNaviAppDialogListener(StationDetailActivity activity2) {
		this.activity = activity2;
	}

	/**
	 * Re-enables the parent Main, opens the market search URI through ACTION_VIEW and then closes
	 * the dialog; with no app handling market URIs, the dialog is just closed.
	 */
	public void onClick(DialogInterface dialog, int which) {
		((Main) activity.tabActivity.getParent()).setDisabled(false);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:jp.co.toyota_ms.TcSpNavi"));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app available to open market URIs
		}
		dialog.cancel();
	}
}
