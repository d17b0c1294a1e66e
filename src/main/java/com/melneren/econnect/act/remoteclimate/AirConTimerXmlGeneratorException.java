/*
 * Checked exception thrown by AirConTimerXmlGenerator when writing a request fails. It keeps the
 * failing generator and logs its own creation under the generator's log tag.
 */
package com.melneren.econnect.act.remoteclimate;

import com.melneren.econnect.generic.AppLog;

public class AirConTimerXmlGeneratorException extends Exception {
	final AirConTimerXmlGenerator generator;
	public AirConTimerXmlGeneratorException(AirConTimerXmlGenerator generator) {
		super();
		this.generator = generator;

		AppLog.logInfo("EVPHV_UI", AirConTimerXmlGenerator.logTag + ".XmlGeneratorException ----------");
	}
}
