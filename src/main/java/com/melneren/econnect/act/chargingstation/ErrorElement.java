package com.melneren.econnect.act.chargingstation;

import com.melneren.econnect.generic.AppLog;

/**
 * Holds one error reply. Both fields start empty, so a tag that never appeared reads as an empty
 * string, not null.
 */
public class ErrorElement {

	private String errorCode;
	private String errorStatement;
	final ChargeSpotParser parser;

	public ErrorElement(final ChargeSpotParser parser) {
		this.parser = parser;
		this.errorCode = "";
		this.errorStatement = "";

		AppLog.logInfo("EVPHV_UI", ChargeSpotParser.className
				+ ".ErrorElement ----------");
	}

	/**
	 * @return the errorCode
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return the errorStatement
	 */
	public String getErrorStatement() {
		return errorStatement;
	}

	/**
	 * @param errorStatement
	 *            the errorStatement to set
	 */
	public void setErrorStatement(String errorStatement) {
		this.errorStatement = errorStatement;
	}

}
