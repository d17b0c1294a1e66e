/*
 * Checked exception thrown by XmlGenerator2 when building the XML fails; it keeps the generator
 * and logs one info line.
 */
package com.melneren.econnect.act.chargingstation;

import com.melneren.econnect.generic.AppLog;

public class XmlGeneratorException extends Exception {
	final XmlGenerator2 generator;

	/**
	 * Constructor
	 */
	public XmlGeneratorException(XmlGenerator2 generator) {
		this.generator = generator;
		AppLog.logInfo("EVPHV_UI", XmlGenerator2.TAG + ".XmlGeneratorException ----------");
	}
}
