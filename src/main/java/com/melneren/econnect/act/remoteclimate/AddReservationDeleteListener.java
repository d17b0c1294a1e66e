/*
 * Adapter that lets a View use the delete handler of RemoteClimateAddReservation as its
 * OnClickListener; it keeps that screen in a final field and adds no logic of its own.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class AddReservationDeleteListener implements android.view.View.OnClickListener {
    final RemoteClimateAddReservation reservation;

    AddReservationDeleteListener(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onClick(View view) {
        // Routes a tap to onClickDelReservation with the tapped view.
        reservation.onClickDelReservation(view);
    }
}
