/*
 * After a dialog button press, picks the next tab from the reservation's current request mode. A
 * one-time add or edit opens delReservationTab, and a repeating add or edit opens
 * failedReservationTab. The button index and dialog are not consulted.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

class RequestTypeSwitchMap implements android.content.DialogInterface.OnClickListener {
    final RemoteClimateAddReservation reservation;

    RequestTypeSwitchMap(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        switch (reservation.requestMode) {
            case REQUEST_ADD_ONETIME:
            case REQUEST_EDIT_ONETIME:
                reservation.tabActivity.setCurrentTab(RemoteClimateTabActivity.delReservationTab, null);
                break;

            case REQUEST_ADD_REPEAT:
            case REQUEST_EDIT_REPEAT:
                reservation.tabActivity.setCurrentTab(RemoteClimateTabActivity.failedReservationTab, null);
                break;

            // Delete requests leave the current tab unchanged.
            default:
                break;
        }
    }
}
