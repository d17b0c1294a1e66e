/*
 * Checked exception that keeps a reference to the XmlGenerator2 that threw it and logs one info
 * line when it is created.
 */
package com.melneren.econnect.act.espo;

import com.melneren.econnect.generic.AppLog;

public class XmlGeneratorException extends Exception {

    public XmlGeneratorException(XmlGenerator2 xmlgenerator2) {
        generator = xmlgenerator2;
        AppLog.logInfo("EVPHV_UI", (new StringBuilder())
                .append(XmlGenerator2.className).append(".XmlGeneratorException ----------").toString());
    }

    final XmlGenerator2 generator;
}
