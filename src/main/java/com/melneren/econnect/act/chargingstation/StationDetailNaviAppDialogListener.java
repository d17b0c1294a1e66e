package com.melneren.econnect.act.chargingstation;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.Utils2;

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
		Utils2.searchMarket(activity, "jp.co.toyota_ms.TcSpNavi");
		dialog.cancel();
	}
}
