/*
 * Holds one schedule, a disabled flag and its owning failed-list screen as a plain row object with
 * package-visible fields.
 */
package com.melneren.econnect.act.remoteclimate;

class FailedListItem {
    public FailedListItem(RemoteClimateFailedList climateFailedList, boolean flag, ClimateSchedule climateschedule) {
        failedList = climateFailedList;
        disabled = flag;
        schedule = climateschedule;
    }

    boolean disabled;
    final RemoteClimateFailedList failedList;
    ClimateSchedule schedule;
}
