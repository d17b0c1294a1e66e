/*
 * Raised by SearchTask when a place search reply has no status, or a status other than OK or
 * ZERO_RESULTS. It keeps the owning GoogleLocalSearch and logs a line when created.
 */
package com.melneren.econnect.act.chargingstation;

import com.melneren.econnect.generic.AppLog;

class ResponseFormatException extends Exception {

	final GoogleLocalSearch search;

	public ResponseFormatException(GoogleLocalSearch search) {
		this.search = search;

		AppLog.logInfo("EVPHV_UI", GoogleLocalSearch.className
				+ ".ResponseFormatException ----------");

	}
}
