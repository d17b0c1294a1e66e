/*
 * Holds the error type and error code for one ClimateSchedule, and keeps a reference to the
 * schedule that owns it.
 */
package com.melneren.econnect.act.remoteclimate;

public class TimerError {
   final ClimateSchedule timerSetting;
   private int type;
   private String code;

    public TimerError(final ClimateSchedule outer) {
        timerSetting = outer;
        // Type 0 means no wrapper set it. The error parser sets 1 for one-time errors and 2 for
        // repetition errors.
        this.type = 0;
        this.code = "";
    }

    public int getType() {
        return this.type;
    }

    public void setType(final int newType) {
        this.type = newType;
    }

    public void setCode(final String newCode) {
        this.code = newCode;
    }

    public String getCode() {
        return this.code;
    }
}
