/*
 * Dialog button handler for the station detail screen: it re-enables the Main container, opens a
 * market search for a fixed package id, then cancels the dialog.
 */
package com.melneren.econnect.act.chargingstation;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.Utils2;

/**
 * Confirm Launch SmartGBook.
 * When SmartGBook have not been in machine offers to download SmartGBook from Market.
 */
class MarketLaunchListener implements DialogInterface.OnClickListener {

	final StationDetailActivity detailActivity;

	MarketLaunchListener(StationDetailActivity detailActivity) {
		this.detailActivity=detailActivity;
	}


	//--------------------------------------------------------------------------------
	// Override
	//--------------------------------------------------------------------------------
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		((Main) detailActivity.tabActivity.getParent()).setDisabled(false);

		// The which argument is never read, so every button of the dialog this listener is
		// attached to leads to the same search, with detailActivity as the context.
		Utils2.searchMarket(detailActivity, "jp.co.toyota_ms.TcSpNavi");

		dialog.cancel();
	}
}
