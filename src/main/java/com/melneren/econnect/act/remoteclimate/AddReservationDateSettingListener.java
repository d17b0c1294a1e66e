/*
 * Holds the RemoteClimateAddReservation screen it was built for and passes each click to that
 * screen's handler, adding no logic of its own.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class AddReservationDateSettingListener implements android.view.View.OnClickListener {
    final RemoteClimateAddReservation reservation;

    AddReservationDateSettingListener(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onClick(View view) {
        // Routes a tap to onClickDateSetting with the tapped view.
        reservation.onClickDateSetting(view);
    }
}
