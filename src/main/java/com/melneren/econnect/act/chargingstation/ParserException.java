/*
 * The single failure type thrown by ChargeSpotParser. It keeps the failing parser and logs a line
 * when created; the underlying cause appears only in the parser's error log.
 */
package com.melneren.econnect.act.chargingstation;

import com.melneren.econnect.generic.AppLog;

public class ParserException extends Exception {

	final ChargeSpotParser parser;

	public ParserException(ChargeSpotParser parser) {

		this.parser = parser;

		AppLog.logInfo("EVPHV_UI", ChargeSpotParser.className
				+ ".XmlParserException ----------");

	}
}
