package com.melneren.econnect.act.chargingstation;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melneren.econnect.act.Main;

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

		// Opens a store search by package name. The button index is ignored, so any button this
		// listener is attached to starts the search.
		Intent launchIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:jp.co.toyota_ms.TcSpNavi"));
		try {
			detailActivity.startActivity(launchIntent);
		} catch (ActivityNotFoundException e) {
			// no app available to open market URIs
		}

		dialog.cancel();
	}
}
