package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class AddReservationFourthClickListener implements android.view.View.OnClickListener {
    final RemoteClimateAddReservation reservation;

    AddReservationFourthClickListener(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onClick(View view) {
        // Routes a tap to onClickDateSetting with the tapped view.
        reservation.onClickDateSetting(view);
    }
}
