/*
 * Handles a dialog button by marking the reservation as awaiting return and then asking the tab
 * host to show its caution screen; it ignores the dialog and button index.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

class AddReservationConfirmListener implements android.content.DialogInterface.OnClickListener {
    final RemoteClimateAddReservation reservation;

    AddReservationConfirmListener(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        reservation.pendingReturn = true;
        reservation.tabActivity.showCautionScreen();
    }
}
