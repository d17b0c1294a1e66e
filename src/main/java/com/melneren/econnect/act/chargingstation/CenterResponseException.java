package com.melneren.econnect.act.chargingstation;

import com.melneren.econnect.generic.AppLog;

/**
 * Holds the error code and message returned by the Center. The constructor arguments replace the
 * empty defaults, null included.
 */
class CenterResponseException extends Exception {
    final StationMapActivity activity;
    // Error code, error message from Center
    private String errorCode = "";
    private String errorMessage = "";

    /**
     * Constructor
     *
     * @param code    Error code
     * @param message Error message
     */
    public CenterResponseException(StationMapActivity activity, String code, String message) {
        this.activity = activity;
        AppLog.logInfo("EVPHV_UI", StationMapActivity.logTag + ".CenterResponseException ----------");
        this.errorCode = code;
        this.errorMessage = message;
    }
}
