/*
 * Checked exception that the parser throws in place of any parse failure. It keeps a reference to
 * the parser and logs when created, but carries no message or cause.
 */
package com.melneren.econnect.act.remoteclimate;

import com.melneren.econnect.generic.AppLog;

public class XmlParserException extends Exception {
   final RemoteClimateXmlParser parser;

    public XmlParserException(final RemoteClimateXmlParser outer) {
        parser = outer;
        AppLog.logInfo("EVPHV_UI", RemoteClimateXmlParser.className + ".XmlParserException ----------");
    }
}
