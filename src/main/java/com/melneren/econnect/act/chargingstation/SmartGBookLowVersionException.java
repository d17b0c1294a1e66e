/*
 * Checked exception holding the detail activity it came from; its constructor logs an info line
 * built from StationDetailActivity.logTag, so creating one always leaves a log entry.
 */
package com.melneren.econnect.act.chargingstation;

import com.melneren.econnect.generic.AppLog;

/**
 * Exception for When version of SmartGBook is Lower.
 */
class SmartGBookLowVersionException extends Exception {

	final StationDetailActivity detailActivity;

	public SmartGBookLowVersionException(StationDetailActivity owner) {
		super();
		detailActivity=owner;
		AppLog.logInfo("EVPHV_UI", StationDetailActivity.logTag+".SmartGBookLowVersionException ----------");
	}
}
