/*
 * Checked exception that carries an API result code, which is ResultCode.OK until the constructor
 * sets it, along with the StationMapActivity it was raised for; building one writes a single info
 * log line.
 */
package com.melneren.econnect.act.chargingstation;

import com.melneren.econnect.generic.AppLog;
import com.melneren.evphv.common.generic.ResultCode;

class ApiCallResultException extends Exception {
    final StationMapActivity activity;
    // API result code
    private ResultCode resultCode = ResultCode.OK;

    /**
     * Constructor
     *
     * @param code Result code
     */
    public ApiCallResultException(StationMapActivity activity, ResultCode code) {
        this.activity = activity;
        AppLog.logInfo("EVPHV_UI", StationMapActivity.logTag + ".ApiCallResultException ----------");
        this.resultCode = code;
    }
}
