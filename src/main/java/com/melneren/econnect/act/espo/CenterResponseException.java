/*
 * Checked exception that records a code and a detail string for the EspoHomeActivity it concerns,
 * and writes one info log line each time it is constructed.
 */
package com.melneren.econnect.act.espo;

import com.melneren.econnect.generic.AppLog;

class CenterResponseException extends Exception {

    public CenterResponseException(EspoHomeActivity activity, String code, String detail) {
        this.activity = activity;
        AppLog.logInfo("EVPHV_UI", (new StringBuilder())
                .append(EspoHomeActivity.logPrefix).append(".CenterResponseException ----------").toString());
        this.code = code;
        this.detail = detail;
    }

    final EspoHomeActivity activity;
    private String code = "";
    private String detail = "";
}
