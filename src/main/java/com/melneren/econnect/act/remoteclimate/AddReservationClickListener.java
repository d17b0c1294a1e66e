/*
 * Relays a view click to onClickComplete on the owning reservation screen and passes the clicked
 * view along; it holds no other state.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class AddReservationClickListener implements android.view.View.OnClickListener {
    final RemoteClimateAddReservation reservation;

    AddReservationClickListener(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onClick(View view) {
        reservation.onClickComplete(view);
    }
}
