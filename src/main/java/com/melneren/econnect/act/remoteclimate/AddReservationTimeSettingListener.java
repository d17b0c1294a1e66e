package com.melneren.econnect.act.remoteclimate;

import android.view.View;

/**
 * Adapter that lets a View use the time-setting handler of RemoteClimateAddReservation as its
 * OnClickListener; it keeps that screen in a final field and adds no logic of its own.
 */
class AddReservationTimeSettingListener implements android.view.View.OnClickListener {
    final RemoteClimateAddReservation reservation;

    AddReservationTimeSettingListener(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onClick(View view) {
        // Routes a tap to onClickTimeSetting with the tapped view.
        reservation.onClickTimeSetting(view);
    }
}
