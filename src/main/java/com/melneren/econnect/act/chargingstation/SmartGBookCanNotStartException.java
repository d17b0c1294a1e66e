/*
 * Checked exception carrying the detail activity that raised it; constructing one writes an info
 * log line built from that activity's log tag.
 */
package com.melneren.econnect.act.chargingstation;

import com.melneren.econnect.generic.AppLog;

/**
 * Exception that SmartGBook cannot be Started.
 */
class SmartGBookCanNotStartException extends Exception {

	final StationDetailActivity detailActivity;

	public SmartGBookCanNotStartException(StationDetailActivity owner) {
		super();
		detailActivity=owner;
		AppLog.logInfo("EVPHV_UI", StationDetailActivity.logTag+".SmartGBookCanNotStartException ----------");
	}
}
