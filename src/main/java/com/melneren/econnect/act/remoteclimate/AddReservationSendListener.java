/*
 * After any dialog button press, switches the tab host to its reservation-list tab with no extra
 * data, regardless of which dialog or button fired.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

class AddReservationSendListener implements android.content.DialogInterface.OnClickListener {
    final RemoteClimateAddReservation reservation;

    AddReservationSendListener(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        reservation.tabActivity.setCurrentTab(RemoteClimateTabActivity.reserveListTab, null);
    }
}
