/*
 * Dialog button handler that does nothing: the reservation reference is stored, but a press
 * changes no state and the dialog closes normally.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

class AddReservationIgnoreListener implements android.content.DialogInterface.OnClickListener {
    final RemoteClimateAddReservation reservation;

    AddReservationIgnoreListener(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
