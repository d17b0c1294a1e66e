package com.melneren.econnect.act.remoteclimate;

import android.view.View;

/**
 * Adapter that lets a View use the repetition handler of RemoteClimateAddReservation as its
 * OnClickListener; it keeps that screen in a final field and adds no logic of its own.
 */
class AddReservationRepetitionListener implements android.view.View.OnClickListener {
    final RemoteClimateAddReservation reservation;

    AddReservationRepetitionListener(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onClick(View view) {
        // Routes a tap to onClickRepetition with the tapped view.
        reservation.onClickRepetition(view);
    }
}
