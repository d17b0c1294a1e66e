/*
 * Stores the hour and minute chosen in the time dialog on the reservation screen, logs the
 * resulting UTC value and refreshes the time label in 12-hour form. Unlike the date dialog, it
 * applies no range check to the chosen time.
 */
package com.melneren.econnect.act.remoteclimate;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

import java.text.ParseException;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final RemoteClimateAddReservation reservation;

    TimeSetListener(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onTimeSet(TimePicker timepicker, int i, int j) {
        // Fields are set before getUtcDateTime runs so both the log and the label use the new
        // time; any failure is logged and the old label text stays.
        reservation.hour = i;
        reservation.minute = j;
        try {
            AppLog.logInfo("EVPHV_UI", (new StringBuilder(String.valueOf(RemoteClimateAddReservation.TAG))).append("UTC:").append(reservation.getUtcDateTime()).toString());
            reservation.timeText.setText(Utils2.formatTime12h(reservation.getUtcDateTime()));
        }
        catch (ParseException parseexception) {
            AppLog.logError("EVPHV_UI", RemoteClimateAddReservation.TAG, parseexception);
        }
        catch (Exception exception) {
            AppLog.logError("EVPHV_UI", RemoteClimateAddReservation.TAG, exception);
        }
    }
}
