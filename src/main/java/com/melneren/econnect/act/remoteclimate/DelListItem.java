/*
 * Pairs a schedule with a disabled flag for one deletion-list row; DelListAdapter reads the flag
 * to choose the layout and whether the row is clickable.
 */
package com.melneren.econnect.act.remoteclimate;

class DelListItem {
    final RemoteClimateDelList delList;

    public DelListItem(RemoteClimateDelList delList, boolean flag, ClimateSchedule climateschedule) {
        this.delList = delList;
        disabled = flag;
        schedule = climateschedule;
    }

    boolean disabled;
    ClimateSchedule schedule;
}
