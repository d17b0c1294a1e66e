/*
 * Passes the index of the chosen dialog button or item straight to handleDeleteChoice on the
 * reservation screen, which decides what that choice means.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

class AddReservationDialogListener implements android.content.DialogInterface.OnClickListener {
    final RemoteClimateAddReservation reservation;

    AddReservationDialogListener(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        reservation.handleDeleteChoice(i);
    }
}
