/*
 * Outcome flag; ERROR makes a newly built ClimateSchedule carry a TimerError.
 */
package com.melneren.econnect.act.remoteclimate;

public enum ResultState{
    NORMAL,
    ERROR
}
