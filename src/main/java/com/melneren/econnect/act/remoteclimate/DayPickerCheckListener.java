/*
 * Records each tick and untick from a multi-choice weekday dialog into the caller's array at the
 * item's index, so anything holding the same array sees the change at once.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

class DayPickerCheckListener implements android.content.DialogInterface.OnMultiChoiceClickListener {
    final RemoteClimateAddReservation reservation;
    private final boolean checked[];

    DayPickerCheckListener(RemoteClimateAddReservation reservation, boolean aflag[]) {
        this.reservation = reservation;
        checked = aflag;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i, boolean flag) {
        checked[i] = flag;
    }
}
