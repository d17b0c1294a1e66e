/*
 * Checked exception that carries a message string and a detail string taken from a response, and
 * logs its class name when created. Only the message has a getter.
 */
package com.melneren.econnect.act.remoteclimate;

import com.melneren.econnect.generic.AppLog;

public class CenterResponseException extends Exception {
   private String className;
   private String centerMessage;
   private String centerDetail;

    public CenterResponseException(final String centerMessage, final String detailMessage) {
        this.className = CenterResponseException.class.getName();
        // The fields are set to empty, then overwritten by the arguments, so a null argument
        // leaves the field null.
        this.centerMessage = "";
        this.centerDetail = "";
        AppLog.logInfo("EVPHV_UI", this.className + ".CenterResponseException ----------");
        this.centerMessage = centerMessage;
        this.centerDetail = detailMessage;
    }

    public String getCenterMessage() {
        return centerMessage;
    }
}
