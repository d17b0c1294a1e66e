/*
 * On confirm, accepts the checked-day array only if validateDays approves it, then refreshes the
 * repetition label; the dialog is cancelled either way.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

class DayPickerConfirmListener implements android.content.DialogInterface.OnClickListener {
    final RemoteClimateAddReservation reservation;
    private final boolean checked[];

    DayPickerConfirmListener(RemoteClimateAddReservation reservation, boolean aflag[]) {
        this.reservation = reservation;
        checked = aflag;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (reservation.validateDays(checked)) {
            // Stores the reference, not a copy, so later edits to this array also change
            // selectedDays.
            reservation.selectedDays = checked;
            reservation.repetitionText.setText(reservation.getWeekdayLabel());
        }
        dialoginterface.cancel();
    }
}
