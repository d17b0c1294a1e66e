/*
 * Delivers SearchTask outcomes to the activity on the handler's thread. Message 0 carries the list
 * of Address results and reports success. Message 9 reports failure with a null list. Other codes
 * are ignored, and nothing is called when the search has no activity.
 */
package com.melneren.econnect.act.chargingstation;

import android.os.Handler;
import android.os.Message;

import com.melneren.econnect.generic.AppLog;

import java.util.List;

class SearchResultHandler extends Handler {

	final GoogleLocalSearch search;

	SearchResultHandler(GoogleLocalSearch search) {
		this.search = search;
	}

	@Override
	public void handleMessage(Message msg) {

		AppLog.logInfo("EVPHV_UI", GoogleLocalSearch.className
				+ ".handleMessage ---------->>>");

		switch (msg.what) {
		case 0:

			if (search.activity != null) {
				search.activity.onLocalSearched(true, (List) msg.obj);
			}

			break;

		case 9:

			if (search.activity != null) {
				search.activity.onLocalSearched(false, null);
			}

			break;

		default:

			break;

		}

		AppLog.logInfo("EVPHV_UI", GoogleLocalSearch.className
				+ ".handleMessage <<<----------");

	}
}
