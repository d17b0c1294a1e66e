/*
 * Holds the error code and error statement read from an error response, and keeps a reference to
 * the parser that created it.
 */
package com.melneren.econnect.act.remoteclimate;

import com.melneren.econnect.generic.AppLog;

public class ErrorElement {
   final RemoteClimateXmlParser parser;
   private String errorCode;
   private String errorStatement;

    public ErrorElement(final RemoteClimateXmlParser outer) {
        parser = outer;
        // Both fields start empty, so if the response lacks a tag the value is an empty string
        // rather than null.
        this.errorCode = "";
        this.errorStatement = "";
        AppLog.logInfo("EVPHV_UI", RemoteClimateXmlParser.className + ".ErrorElement ----------");
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(final String newErrorCode) {
        this.errorCode = newErrorCode;
    }

    public String getErrorStatement() {
        return this.errorStatement;
    }

    public void setErrorStatement(final String newErrorStatement) {
        this.errorStatement = newErrorStatement;
    }
}
