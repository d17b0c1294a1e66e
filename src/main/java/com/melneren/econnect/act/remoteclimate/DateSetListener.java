/*
 * Validates the date picked in the date dialog and, if it is acceptable, stores it on the
 * reservation screen and refreshes the date label. The accepted range runs from today through the
 * last day of the month three months ahead, compared at local midnight. A date outside that range
 * shows the same resource alert and leaves the stored date unchanged.
 */
package com.melneren.econnect.act.remoteclimate;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

import java.text.ParseException;
import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final RemoteClimateAddReservation reservation;

    DateSetListener(RemoteClimateAddReservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public void onDateSet(DatePicker datepicker, int i, int j, int k) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        calendar1.clear();
        // Today at midnight; Calendar field 1 is YEAR, 2 is MONTH and 5 is DAY_OF_MONTH.
        calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5));
        Calendar calendar2 = Calendar.getInstance();
        calendar2.clear();
        calendar2.set(i, j, k);
        Calendar calendar3 = Calendar.getInstance();
        calendar3.clear();
        calendar3.set(calendar.get(1), calendar.get(2), calendar.get(5));
        // Field 2 is MONTH, so this moves three months ahead; from the 31st the add clamps into a
        // shorter month, and the next line resets to that month's last day in every case.
        calendar3.add(2, 3);
        calendar3.set(5, calendar3.getActualMaximum(5));
        if (calendar2.compareTo(calendar1) < 0) {
            AppLog.logInfo("EVPHV_UI", (new StringBuilder(String.valueOf(RemoteClimateAddReservation.TAG))).append(".*****.PAST DAY !!!").toString());
            Utils2.showResourceAlert(reservation.tabActivity, 0x7f0600c2);
            return;
        }
        if (calendar2.compareTo(calendar3) > 0) {
            AppLog.logInfo("EVPHV_UI", (new StringBuilder(String.valueOf(RemoteClimateAddReservation.TAG))).append(".*****.OVER UPPER LIMIT DAY !!!").toString());
            Utils2.showResourceAlert(reservation.tabActivity, 0x7f0600c2);
            return;
        }
        reservation.year = i;
        // The picker's month is 0-based; the reservation stores it 1-based.
        reservation.month = j + 1;
        reservation.dayOfMonth = k;
        try {
            // The label is rebuilt from getUtcDateTime, so the stored hour and minute also feed
            // into it; a failure is logged and the old label stays.
            reservation.dateText.setText(Utils2.formatMonthDayWeekdayFromUtc(reservation.getUtcDateTime()));
        }
        catch (ParseException parseexception) {
            AppLog.logError("EVPHV_UI", RemoteClimateAddReservation.TAG, parseexception);
        }
        catch (Exception exception) {
            AppLog.logError("EVPHV_UI", RemoteClimateAddReservation.TAG, exception);
        }
    }
}
