/*
 * Forwards a click on the add-reservation back control to the reservation's onBackBtn, passing the
 * clicked view unchanged.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class AddReservationBackListener implements View.OnClickListener {
    final RemoteClimateAddReservation reservation;

    AddReservationBackListener(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onClick(View view) {
        reservation.onBackBtn(view);
    }
}
