/*
 * Lets the user create, change or delete a climate timer for the vehicle, either a one-time timer
 * or a weekly repetition, inside a tab of RemoteClimateTabActivity. onResume reads the selected
 * schedule handed over through the tab's extras, picks one of four ReservationMode values and
 * fills the date, time and weekday fields that the pickers later edit. Submitting or deleting
 * turns those fields into an XML request sent through HttpsConnectionManager, records the kind of
 * request in requestMode and shows a spinner. onUpdate or onUpdateError then reports the outcome.
 * onPause cancels any request in flight and unbinds the core service, which onResume binds again.
 */
package com.melneren.econnect.act.remoteclimate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.lib.api.HttpsConnectionManager;
import com.melneren.evphv.lib.api.IHttpsConnectionListener;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.ICoreServiceListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Screen for adding and editing climate timer reservations.
 */
public class RemoteClimateAddReservation extends Activity implements
        IHttpsConnectionListener, ICoreServiceListener {

    // ========================================================================
    // Constants
    // ========================================================================
    static final String TAG = RemoteClimateAddReservation.class.getName();

    // ========================================================================
    // Fields
    // ========================================================================
    private CoreServiceManager coreService = null;
    /**
     * Taken from coreService in onCreate. All add, replace and remove requests go through it, and
     * onPause and onResume cancel whatever it still has pending.
     */
    private HttpsConnectionManager httpsManager = null;

    /**
     * Parent tab host, cast from getParent in onCreate. Dialogs use it as their context, and the
     * screen trades data with the list tab through its extras.
     */
    RemoteClimateTabActivity tabActivity = null;

    /** Header widget */
    private ImageButton backButton = null;
    /** Footer widget */
    private Button submitButton = null;

    /** Main screen widget */
    private FrameLayout repetitionLayout = null;
    private LinearLayout dateLayout = null;
    private LinearLayout timeLayout = null;
    TextView repetitionText = null;
    TextView dateText = null;
    private TextView titleText = null;
    /**
     * String resource for the title, set per mode in setScreenMode and applied again by
     * refreshViews.
     */
    private int titleResId;
    TextView timeText = null;
    private Button deleteButton = null;
    private ProgressBar progressBar = null;

    /**
     * Choices offered by the delete dialog: one entry in a one-time edit and two in a repeat edit.
     * handleDeleteChoice maps their positions 0 and 1 to requests.
     */
    private CharSequence[] deleteItems = null;

    private TextView hintText = null;
    /**
     * Confirmation text shown as the only item of the submit dialog, chosen per mode in
     * setScreenMode.
     */
    private int messageResId;
    private int hintResId;

    /**
     * Selected date. The month is 1-based here, so every hand-off to Calendar or DatePickerDialog
     * subtracts 1 and every read from Calendar adds 1.
     */
    int year, month, dayOfMonth;
    /**
     * Selected time in 24-hour form, with hour from 0 to 23.
     */
    int hour, minute;

    /**
     * Repetition days, from index 0 for Monday to 6 for Sunday, matching the dialog item order and
     * the copy made in onResume. All false means a one-time timer.
     */
    boolean[] selectedDays = new boolean[7];

    /**
     * When true, the next onResume submits the reservation if the tab reports RESULT_OK, instead
     * of reloading the fields from the extras.
     */
    boolean pendingReturn = false;

    /**
     * Starts null, so the first setScreenMode call always applies its widget settings.
     */
    private ReservationMode screenMode = null;
    /**
     * Kind of request last accepted for sending. onUpdate uses it to pick the success message.
     */
    RequestType requestMode = null;

    /**
     * Id of the one-time timer being edited, taken from the reservation's getTime; empty when
     * adding.
     */
    private String timerSettingId = "";
    /**
     * Id of the repetition being edited, taken from the reservation's getEncoded. It is empty for
     * one-time timers, which is how selectScreenMode tells the two edit modes apart.
     */
    private String repetitionId = "";

    // ========================================================================
    // Private Methods
    // ========================================================================

    private ReservationMode selectScreenMode(ClimateSchedule reservation,
            boolean isAddMode) {
        // The add button always opens a one-time add form, even when a reservation was passed
        // along.
        if (isAddMode) {
            return ReservationMode.ADD_ONETIME;
        }
        if (reservation == null) {
            return ReservationMode.ADD_ONETIME;
        }
        // An empty repetition id marks a one-time timer; anything else is edited as a weekly
        // repetition.
        if ("".equals(reservation.getEncoded())) {
            return ReservationMode.EDIT_ONETIME;
        } else {
            return ReservationMode.EDIT_REPEAT;
        }
    }

    /**
     * Sends a replacement for one one-time timer, named by settingsId, with a new UTC time string
     * from getUtcDateTime. The return value only says whether the request could be built and
     * handed to the manager. The server's answer comes later through onUpdate or onUpdateError,
     * because this activity is passed as the listener.
     */
    private ResultCode requestReplaceOneTime(String settingsId, String localDateTime) {
        AppLog.logInfo("EVPHV_UI", TAG
                + ".requestAirConTimerReplaceOneTime ---------->>>");

        ResultCode result = ResultCode.OK;
        AirConTimerXmlGenerator generator = new AirConTimerXmlGenerator();

        try {
            // The request carries the user id, SAML assertion and VIN from the core service. Any
            // exception from these lookups lands in the generic catch and becomes NG.
            String requestXml = generator.generateAirConTimerReplaceOneTime(
                    coreService.getUserId(),
                    coreService.getSamlAssertion(),
                    coreService.getVehicleInfo().getVin(), settingsId,
                    localDateTime);
            result = httpsManager.requestUpdate(
                    "/remoteservices/AddPreACTimerSettings", requestXml,
                    10,
                    ClimateFlags.enabled, this);

        } catch (AirConTimerXmlGeneratorException ex) {
            // Generator failures become NG without a log entry. The caller then leaves requestMode
            // and the spinner unchanged.
            result = ResultCode.NG;
        } catch (Exception e) {
            AppLog.logError("EVPHV_UI", TAG, e);
            result = ResultCode.NG;
        }

        AppLog.logInfo("EVPHV_UI", TAG
                + ".requestAirConTimerReplaceOneTime <<<----------");
        return result;
    }

    /**
     * Like requestReplaceOneTime, but for a weekly repetition. timerId names the repetition to
     * replace, repetition is the cycle key from ClimateSchedule.buildScheduleKey, and
     * localDateTimeList holds the occurrence times it produced.
     */
    private ResultCode requestReplaceRepetition(String timerId, String repetition,
            List<String> localDateTimeList) {
        AppLog.logInfo("EVPHV_UI", TAG
                + ".requestAirConTimerReplaceRepetition ---------->>>");

        ResultCode result = ResultCode.OK;
        AirConTimerXmlGenerator generator = new AirConTimerXmlGenerator();

        try {
            String requestXml = generator.generateAirConTimerReplaceRepetition(
                    coreService.getUserId(),
                    coreService.getSamlAssertion(),
                    coreService.getVehicleInfo().getVin(), timerId, repetition,
                    localDateTimeList);
            result = httpsManager.requestUpdate(
                    "/remoteservices/AddPreACTimerSettings", requestXml,
                    10,
                    ClimateFlags.enabled, this);

        } catch (AirConTimerXmlGeneratorException ex) {
            result = ResultCode.NG;
        } catch (Exception e) {
            AppLog.logError("EVPHV_UI", TAG, e);
            result = ResultCode.NG;
        }

        AppLog.logInfo("EVPHV_UI", TAG
                + ".requestAirConTimerReplaceRepetition <<<----------");
        return result;
    }

    /**
     * Creates a new weekly repetition from the cycle key and occurrence list built in
     * submitReservation, with the same NG mapping as the other request methods.
     */
    private ResultCode requestAddRepetition(String repetition,
            List<String> localDateTimeList) {
        AppLog.logInfo("EVPHV_UI", TAG
                + ".requestAirConTimerAddRepetition ---------->>>");

        ResultCode result = ResultCode.OK;
        AirConTimerXmlGenerator generator = new AirConTimerXmlGenerator();

        try {
            String requestXml = generator.generateAirConTimerAddRepetition(
                    coreService.getUserId(),
                    coreService.getSamlAssertion(),
                    coreService.getVehicleInfo().getVin(), repetition,
                    localDateTimeList);
            result = httpsManager.requestUpdate(
                    "/remoteservices/AddPreACTimerSettings", requestXml,
                    10,
                    ClimateFlags.enabled, this);

        } catch (AirConTimerXmlGeneratorException ex) {
            result = ResultCode.NG;
        } catch (Exception e) {
            AppLog.logError("EVPHV_UI", TAG, e);
            result = ResultCode.NG;
        }

        AppLog.logInfo("EVPHV_UI", TAG
                + ".requestAirConTimerAddRepetition <<<----------");
        return result;
    }

    /**
     * Parses a local date-time in "yyyyMMdd HHmm" format.
     */
    public static Date parseDateTime(final String strDateTime) throws ParseException {
        // Parsed in the device's default time zone, so the Date is local wall-clock time; text
        // ending in " 0730" yields 07:30 local on the given day. A new formatter per call avoids
        // sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmm");
        return sdf.parse(strDateTime);
    }

    /**
     * Position 0 is the first delete item: the only entry in a one-time edit and the first of two
     * in a repeat edit. It removes the single timer by timerSettingId. Position 1 exists only in a
     * repeat edit and removes the whole repetition by repetitionId. The spinner and requestMode
     * change only when the request was accepted.
     */
    void handleDeleteChoice(int which) {
        switch (which) {
        case 0:
            if (ResultCode.OK == requestRemoveOneTime(timerSettingId)) {
                requestMode = RequestType.REQUEST_DEL_REPEAT;
                setLoading(true);
            }
            break;
        case 1:
            if (ResultCode.OK == requestRemoveRepetition(repetitionId)) {
                requestMode = RequestType.REQUEST_DEL_REPEAT;
                setLoading(true);
            }
            break;
        }
    }

    /**
     * Asks for confirmation with a one-item list whose text depends on the mode. The listeners
     * receive this activity and act on the choice.
     */
    void onClickComplete(View v) {
        AppLog.logInfo("EVPHV_UI", TAG + " onClickComplete ----->>>");

        CharSequence[] items = {
            getText(messageResId)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
        builder.setItems(items, new AddReservationConfirmListener(this));
        builder.setNegativeButton(getText(R.string.DIALOG_BTN01002), new AddReservationDismissListener(this));
        builder.show();

        AppLog.logInfo("EVPHV_UI", TAG + " onClickComplete <<<-----");
    }

    private void loadReservationTime(ClimateSchedule reservation) {
        // Defaults to today at 00:00 local time. These values remain whenever reservation is null
        // or a step below throws, since the catch only logs.
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        hour = 0;
        minute = 0;

        try {
            if (reservation != null) {

                Date alarmDateTime = null;

                // In add modes alarmDateTime stays null, and the fields are not taken from the
                // reservation.
                switch (screenMode) {
                    case ADD_ONETIME:
                    case ADD_REPEAT:
                        break;
                    case EDIT_ONETIME:
                        // A one-time timer stores an absolute UTC instant, converted here to local
                        // date and time.
                        alarmDateTime = Utils2.parseUtcDate(reservation.getDate());
                        break;
                    case EDIT_REPEAT:
                        // A repetition keeps its time of day in a UTC instant and its day in
                        // getDateKey. The instant's hour and minute, read in the local zone, are
                        // joined with the key into "yyyyMMdd HHmm" text, so hour 7 and minute 5
                        // become "0705", and the text is parsed back as local time.
                        cal.setTime(Utils2.parseUtcDate(reservation.getDate()));
                        String localDateTime = String.format("%1$s %2$02d%3$02d",
                                reservation.getDateKey(), cal.get(Calendar.HOUR_OF_DAY),
                                cal.get(Calendar.MINUTE));

                        alarmDateTime = parseDateTime(localDateTime);
                        break;
                }

                cal.setTime(alarmDateTime);
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH) + 1;
                dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

                hour = cal.get(Calendar.HOUR_OF_DAY);
                minute = cal.get(Calendar.MINUTE);
            }
        } catch (Exception e) {
            AppLog.logError("EVPHV_UI", TAG, e);
        }
    }

    /**
     * Applies the per-mode title, delete button, repetition row, confirmation message, delete
     * items and hint. A repeated call with the current mode returns at once and leaves every
     * widget as it is.
     */
    private void setScreenMode(ReservationMode mode) {
        if (screenMode == mode) {
            return;
        }

        screenMode = mode;

        switch (screenMode) {

        case ADD_ONETIME:
            titleResId = R.string.CONTENT_TTL03081;
            deleteButton.setVisibility(View.GONE);
            repetitionLayout.setVisibility(View.VISIBLE);
            repetitionLayout.setClickable(true);
            messageResId = R.string.MSG03005;
            // The hint text id is looked up with a vehicle-type suffix, so the add-mode hint
            // depends on the vehicle.
            hintResId = Utils2.getSuffixedStringId(tabActivity, "CTL03053",
                    coreService.getVehicleInfo().getVehicleType());
            break;

        case ADD_REPEAT:
            titleResId = R.string.CONTENT_TTL03082;
            deleteButton.setVisibility(View.GONE);
            repetitionLayout.setVisibility(View.VISIBLE);
            repetitionLayout.setClickable(true);
            messageResId = R.string.MSG03006;
            hintResId = Utils2.getSuffixedStringId(tabActivity, "CTL03053",
                    coreService.getVehicleInfo().getVehicleType());
            break;

        case EDIT_ONETIME:
            titleResId = R.string.CONTENT_TTL03081;
            deleteButton.setVisibility(View.VISIBLE);
            // A one-time edit cannot become a repetition, so the repetition row is hidden and not
            // clickable.
            repetitionLayout.setVisibility(View.GONE);
            repetitionLayout.setClickable(false);
            messageResId = R.string.MSG03007;
            deleteItems = new CharSequence[] {
                getText(R.string.DIALOG_TTL03003)
            };
            hintResId = R.string.COMMENT_BODY03021;
            break;

        case EDIT_REPEAT:
            titleResId = R.string.CONTENT_TTL03082;
            deleteButton.setVisibility(View.VISIBLE);
            repetitionLayout.setVisibility(View.VISIBLE);
            repetitionLayout.setClickable(true);
            messageResId = R.string.MSG03008;
            deleteItems = new CharSequence[] {
                    getText(R.string.DIALOG_BTN03018),
                    getText(R.string.DIALOG_BTN03019) };
            hintResId = R.string.COMMENT_BODY03021;
            break;
        }

        titleText.setText(titleResId);
        // getStatusText also resets the stored date in add modes, so switching mode here changes
        // year, month and day as well as the label.
        dateText.setText(getStatusText());
        hintText.setText(hintResId);
    }

    private void setLoading(boolean loading) {
        // Swaps the submit button for an indeterminate progress bar while a request is in flight,
        // and back again. INVISIBLE rather than GONE keeps the layout from shifting.
        int stack = loading ? View.INVISIBLE : View.VISIBLE;
        int loader = loading ? View.VISIBLE : View.INVISIBLE;

        submitButton.setVisibility(stack);
        progressBar.setVisibility(loader);
        progressBar.setIndeterminate(loading);
    }

    /**
     * Checks a proposed day selection against the current mode. In add modes it never refuses; it
     * only switches between one-time add and repeat add. It refuses only a repeat edit with no day
     * left, showing an alert and returning false.
     */
    boolean validateDays(boolean[] days) {

        boolean hasSelection = false;

        for (boolean day : days) {
            if (day) {
                hasSelection = true;
                break;
            }
        }

        switch (screenMode) {

        case ADD_ONETIME:
            if (hasSelection) {
                setScreenMode(ReservationMode.ADD_REPEAT);
            }
            break;

        case ADD_REPEAT:
            if (!hasSelection) {
                setScreenMode(ReservationMode.ADD_ONETIME);
            }
            break;

        case EDIT_REPEAT:
            if (!hasSelection) {
                Utils2.showResourceAlert(tabActivity, R.string.MSG03029);
                return false;
            }
            break;

        default:
            break;
        }

        return true;
    }

    /**
     * Shows Monday to Sunday checkboxes over a clone of selectedDays, so ticking boxes and then
     * cancelling leaves the stored days untouched. Both listeners share the same clone.
     */
    void onClickRepetition(View v) {
        AppLog.logInfo("EVPHV_UI", TAG + " onClickRepetition ----->>>");

        CharSequence[] items = { getString(R.string.WEEKDAY_MON),
                getString(R.string.WEEKDAY_TUE), getString(R.string.WEEKDAY_WED),
                getString(R.string.WEEKDAY_THU), getString(R.string.WEEKDAY_FRI),
                getString(R.string.WEEKDAY_SAT), getString(R.string.WEEKDAY_SUN) };

        boolean[] dayChecked = selectedDays.clone();

        AlertDialog dialog = new AlertDialog.Builder(tabActivity)
                .setMultiChoiceItems(items, dayChecked, new DayPickerCheckListener(this, dayChecked))
                .setPositiveButton(R.string.DIALOG_BTN01001, new DayPickerConfirmListener(this, dayChecked))
                .setNegativeButton(R.string.DIALOG_BTN01002, null).create();

        dialog.show();

        AppLog.logInfo("EVPHV_UI", TAG + " onClickRepetition <<<-----");
    }

    /**
     * Shows a non-cancelable success message whose text depends on the vehicle type. The OK
     * listener receives this activity.
     */
    private void showMessage(String centerCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
        builder.setMessage(Utils2.getSuffixedStringId(tabActivity, centerCode,
                coreService.getVehicleInfo().getVehicleType()));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.DIALOG_BTN01001), new AddReservationSendListener(this));
        builder.show();
    }

    /**
     * Creates a one-time timer at the UTC time built from the current fields. The outcome arrives
     * in onUpdate or onUpdateError.
     */
    private ResultCode requestAddOneTime(String localDateTime) {
        AppLog.logInfo("EVPHV_UI", TAG
                + ".requestAirConTimerAddOneTime ---------->>>");

        ResultCode result = ResultCode.OK;
        AirConTimerXmlGenerator generator = new AirConTimerXmlGenerator();

        try {
            String requestXml = generator.generateAirConTimerAddOneTime(coreService.getUserId(),
                coreService.getSamlAssertion(), coreService.getVehicleInfo().getVin(), localDateTime);
            result = httpsManager.requestUpdate("/remoteservices/AddPreACTimerSettings", requestXml,
                10, ClimateFlags.enabled, this);

        } catch (AirConTimerXmlGeneratorException ex) {
            result = ResultCode.NG;
        } catch (Exception e) {
            AppLog.logError("EVPHV_UI", TAG, e);
            result = ResultCode.NG;
        }

        AppLog.logInfo("EVPHV_UI", TAG
                + ".requestAirConTimerAddOneTime <<<----------");
        return result;
    }

    void onClickTimeSetting(View v) {
        AppLog.logInfo("EVPHV_UI", TAG + " onClickTimeSetting ----->>>");

        TimeSetListener listener = new TimeSetListener(this);
        // The last argument selects the 12-hour clock view. The listener gets this activity so it
        // can store the picked time.
        TimePickerDialog dialog = new TimePickerDialog(tabActivity, listener, hour, minute, false);
        dialog.show();

        AppLog.logInfo("EVPHV_UI", TAG + " onClickTimeSetting <<<-----");
    }

    /**
     * Deletes a single one-time timer by its id, using the remove endpoint.
     */
    private ResultCode requestRemoveOneTime(String settingsId) {
        AppLog.logInfo("EVPHV_UI", TAG
                + ".requestAirConTimerRemoveOneTime ---------->>>");

        ResultCode result = ResultCode.OK;
        AirConTimerXmlGenerator generator = new AirConTimerXmlGenerator();

        try {
            String requestXml = generator.generateAirConTimerRemoveOneTime(
                    coreService.getUserId(),
                    coreService.getSamlAssertion(),
                    coreService.getVehicleInfo().getVin(), settingsId);
            result = httpsManager.requestUpdate(
                    "/remoteservices/RemovePreACTimerSettings", requestXml,
                    10,
                    ClimateFlags.enabled, this);

        } catch (AirConTimerXmlGeneratorException ex) {
            result = ResultCode.NG;
        } catch (Exception e) {
            AppLog.logError("EVPHV_UI", TAG, e);
            result = ResultCode.NG;
        }

        AppLog.logInfo("EVPHV_UI", TAG
                + ".requestAirConTimerRemoveOneTime <<<----------");
        return result;
    }

    void onClickDateSetting(View v) {
        AppLog.logInfo("EVPHV_UI", TAG + " onClickDateSetting ----->>>");

        DateSetListener listener = new DateSetListener(this);
        // DatePickerDialog expects a 0-based month, hence month - 1, so month 1 opens the picker
        // on January.
        DatePickerDialog dialog = new DatePickerDialog(tabActivity, listener, year, month - 1,
                dayOfMonth);
        dialog.show();

        AppLog.logInfo("EVPHV_UI", TAG + " onClickDateSetting <<<-----");
    }

    /**
     * Deletes a whole repetition by its id, using the remove endpoint.
     */
    private ResultCode requestRemoveRepetition(String timerId) {
        AppLog.logInfo("EVPHV_UI", TAG
                + ".requestAirConTimerRemoveRepetition ---------->>>");

        ResultCode result = ResultCode.OK;
        AirConTimerXmlGenerator generator = new AirConTimerXmlGenerator();

        try {
            String requestXml = generator.generateAirConTimerRemoveRepetition(
                    coreService.getUserId(),
                    coreService.getSamlAssertion(),
                    coreService.getVehicleInfo().getVin(), timerId);
            result = httpsManager.requestUpdate(
                    "/remoteservices/RemovePreACTimerSettings", requestXml,
                    10,
                    ClimateFlags.enabled, this);

        } catch (AirConTimerXmlGeneratorException ex) {
            result = ResultCode.NG;
        } catch (Exception e) {
            AppLog.logError("EVPHV_UI", TAG, e);
            result = ResultCode.NG;
        }

        AppLog.logInfo("EVPHV_UI", TAG
                + ".requestAirConTimerRemoveRepetition <<<----------");
        return result;
    }

    /**
     * Lists the mode's delete choices from deleteItems. deleteItems is filled only by the edit
     * modes, and setScreenMode hides the delete button in add modes.
     */
    void onClickDelReservation(View v) {
        AppLog.logInfo("EVPHV_UI", TAG + " onClickDelReservation ----->>>");

        AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);

        builder.setItems(deleteItems, new AddReservationDialogListener(this));
        builder.setNegativeButton(getText(R.string.DIALOG_BTN01002), new AddReservationIgnoreListener(this));
        builder.show();

        AppLog.logInfo("EVPHV_UI", TAG + " onClickDelReservation <<<-----");
    }

    /**
     * Redraws every field from the current state. As in setScreenMode, getStatusText may reset the
     * date in add modes.
     */
    private void refreshViews() {
        repetitionText.setText(getWeekdayLabel());
        timeText.setText(getDisplayDate());
        titleText.setText(titleResId);
        dateText.setText(getStatusText());
    }

    /**
     * Returns the time label in 12-hour form, built from the UTC string, or "-" when formatting
     * throws.
     */
    private String getDisplayDate() {
        String result = "-";
        try {
            result = Utils2.formatTime12h(getUtcDateTime());
        } catch (Exception e) {
            AppLog.logError("EVPHV_UI", TAG, e);
        }
        return result;
    }

    /**
     * Returns the date label for the current mode, and may change state on the way. ADD_ONETIME
     * resets the fields to today at 00:00 and shows today's date. ADD_REPEAT moves the date to the
     * default end of the repetition. The edit modes format the stored date unchanged. A null
     * screenMode makes the switch throw, so setScreenMode must run first.
     */
    private String getStatusText() {
        AppLog.logInfo("EVPHV_UI", TAG + " ScreenMode=" + screenMode);
        String result = "-";
        switch (screenMode) {
        case ADD_ONETIME:
            try {
                loadReservationTime((ClimateSchedule) null);
                result = Utils2.formatMonthDayWeekday((new Date()));
            } catch (Exception e) {
                AppLog.logError("EVPHV_UI", TAG, e);
            }
            break;
        case ADD_REPEAT:
            setDefaultEndDate();
            try {
                result = Utils2.formatMonthDayWeekdayFromUtc(getUtcDateTime());
            } catch (Exception e) {
                AppLog.logError("EVPHV_UI", TAG, e);
            }
            break;
        case EDIT_ONETIME:
            try {
                result = Utils2.formatMonthDayWeekdayFromUtc(getUtcDateTime());
            } catch (Exception e) {
                AppLog.logError("EVPHV_UI", TAG, e);
            }
            break;
        case EDIT_REPEAT:
            try {
                result = Utils2.formatMonthDayWeekdayFromUtc(getUtcDateTime());
            } catch (Exception e) {
                AppLog.logError("EVPHV_UI", TAG, e);
            }
            break;
        }
        return result;
    }

    /**
     * Resets days, ids, date and time to their defaults before a reservation is loaded, so nothing
     * from the previous one carries over.
     */
    private void clearSelection() {
        selectedDays[0] = false;
        selectedDays[1] = false;
        selectedDays[2] = false;
        selectedDays[3] = false;
        selectedDays[4] = false;
        selectedDays[5] = false;
        selectedDays[6] = false;

        timerSettingId = "";
        repetitionId = "";

        loadReservationTime((ClimateSchedule) null);
    }

    /**
     * Shown when the server rejects some occurrences, after the failed list has been stored in the
     * tab's extras. The OK listener receives this activity.
     */
    private void showErrorDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
        builder.setMessage(R.string.EB000005);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.DIALOG_BTN01001), new RequestTypeSwitchMap(this));
        builder.show();
    }

    /**
     * Sends the request that matches the current mode. In the repeat modes,
     * ClimateSchedule.buildScheduleKey first fills completionDateTimeList from the days, time and
     * end date. An empty list is reported with an alert and nothing is sent. requestMode and the
     * spinner change only once a request is accepted, so onUpdate knows which message to show.
     */
    private void submitReservation() {
        List<String> completionDateTimeList = new ArrayList<String>();

        switch (screenMode) {
        case ADD_ONETIME:
            if (ResultCode.OK == requestAddOneTime(getUtcDateTime())) {
                requestMode = RequestType.REQUEST_ADD_ONETIME;
                setLoading(true);
            }
            break;
        case ADD_REPEAT:
            try {
                String repetitionCycle = ClimateSchedule.buildScheduleKey(
                        selectedDays, hour, minute,
                        year, month, dayOfMonth, completionDateTimeList);

                if (completionDateTimeList.isEmpty()) {
                    Utils2.showResourceAlert(tabActivity, R.string.MSG03012);
                    break;
                }

                AppLog.logInfo("EVPHV_UI", TAG + ".**********.completionDateTimeList.>>>");
                for(int i=0; i < completionDateTimeList.size(); i++) {
                    AppLog.logInfo("EVPHV_UI", TAG + ".***." + completionDateTimeList.get(i));
                }
                AppLog.logInfo("EVPHV_UI", TAG + ".**********.completionDateTimeList.<<<");

                if (ResultCode.OK == requestAddRepetition(repetitionCycle,completionDateTimeList)) {
                    requestMode = RequestType.REQUEST_ADD_REPEAT;
                    setLoading(true);
                }
            } catch (Exception e) {
                AppLog.logError("EVPHV_UI", TAG, e);
            }
            break;
        case EDIT_ONETIME:
            // Replaces the timer named by timerSettingId with the time now in the fields.
            if(ResultCode.OK == requestReplaceOneTime(timerSettingId, getUtcDateTime())) {
                requestMode = RequestType.REQUEST_EDIT_ONETIME;
                setLoading(true);
            }
            break;
        case EDIT_REPEAT:
            try {
                String repetitionCycle = ClimateSchedule.buildScheduleKey(
                        selectedDays, hour, minute,
                        year, month, dayOfMonth, completionDateTimeList);

                if (completionDateTimeList.isEmpty()) {
                    Utils2.showResourceAlert(tabActivity, R.string.MSG03012);
                    break;
                }

                AppLog.logInfo("EVPHV_UI", TAG + ".**********.completionDateTimeList.>>>");
                for(int i=0; i < completionDateTimeList.size(); i++) {
                    AppLog.logInfo("EVPHV_UI", TAG + ".***." + completionDateTimeList.get(i));
                }
                AppLog.logInfo("EVPHV_UI", TAG + ".**********.completionDateTimeList.<<<");

                // Replaces the repetition named by repetitionId with the new cycle and occurrence
                // list.
                if (ResultCode.OK == requestReplaceRepetition(repetitionId, repetitionCycle, completionDateTimeList)) {
                    requestMode = RequestType.REQUEST_EDIT_REPEAT;
                    setLoading(true);
                }
            } catch (Exception e) {
                AppLog.logError("EVPHV_UI", TAG, e);
            }
            break;
        }
    }

    /**
     * Turns the local fields into a UTC string. The Calendar is cleared, so seconds and
     * milliseconds are 0, then filled in the default zone with the 0-based month and formatted in
     * UTC. For example, 07:30 local in a zone at UTC+9 comes out as 22:30:00 on the previous day.
     */
    final String getUtcDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd 'T'HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, dayOfMonth, hour, minute);

        TimeZone tz = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(tz);

        return sdf.format(cal.getTime());
    }

    /**
     * Joins the labels of the selected days with single spaces; Monday and Wednesday give the
     * first label, a space and the third. With no day selected, the fallback text is returned
     * instead.
     */
    String getWeekdayLabel() {
        // Weekday labels for the repetition summary, Monday first
        String result = "";
        if (selectedDays[0]) {
            result += getString(2131099811);
        }
        if (selectedDays[1]) {
            result += "".equals(result) ? getString(2131099812)
                    : " " + getString(2131099812);
        }
        if (selectedDays[2]) {
            result += "".equals(result) ? getString(2131099813)
                    : " " + getString(2131099813);
        }
        if (selectedDays[3]) {
            result += "".equals(result) ? getString(2131099814)
                    : " " + getString(2131099814);
        }
        if (selectedDays[4]) {
            result += "".equals(result) ? getString(2131099815)
                    : " " + getString(2131099815);
        }
        if (selectedDays[5]) {
            result += "".equals(result) ? getString(2131099816)
                    : " " + getString(2131099816);
        }
        if (selectedDays[6]) {
            result += "".equals(result) ? getString(2131099817)
                    : " " + getString(2131099817);
        }
        if ("".equals(result)) {
            result = getString(R.string.CONTENT_TEXT01007);
        }
        AppLog.logInfo("EVPHV_UI", TAG + "\u66dc\u65e5:" + result);
        return result;
    }

    /**
     * Sets the date to the last day of the month three months from now and keeps hour and minute.
     * From November, it moves to February of the next year, and the day becomes 28 or 29.
     */
    public void setDefaultEndDate() {

        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 3);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        dayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // ========================================================================
    // Overrides
    // ========================================================================

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLog.logInfo("EVPHV_UI", TAG + ".dispatchKeyEvent ---------->>>");
        boolean result;

        // Only the press of the back key is taken over, and it sends the user to the reservation
        // list tab. Every other event, including the back key's release, goes to the default
        // handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            onBackBtn(null);
            result = true;
        } else {
            AppLog.logInfo("EVPHV_UI", TAG + ".dispatchKeyEvent <<<----------");
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    /**
     * Tells the list tab, through the tab's extras under "_RESERVE_LIST_", that it was reached
     * from this screen, then switches to that tab.
     */
    public void onBackBtn(View v) {
        AppLog.logInfo("EVPHV_UI", TAG + " onBackBtn ----->>>");

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("_FROM_ACTIVITY_",
                ReservationSource.FROM_ADD_RESERVATION);
        tabActivity.putExtras("_RESERVE_LIST_", map);
        tabActivity.setCurrentTab(RemoteClimateTabActivity.reserveListTab, null);

        AppLog.logInfo("EVPHV_UI", TAG + " onBackBtn <<<-----");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logInfo("EVPHV_UI", TAG + ".onCreate ---------->>>");

        // Android requires this before setContentView, so it comes first among the window calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Chooses the layout by screen: a 360dp variant, a short-screen variant or the default.
        // All three must define the view ids looked up below.
        if (Utils2.isScreenWidth360(metrics)) {
            AppLog.logInfo("EVPHV_UI", TAG + " 360dp");
            setContentView(R.layout.remoteclimate_add_reservation_360);
        } else if (Utils2.isShortScreenModel()) {
            AppLog.logInfo("EVPHV_UI", TAG + " Short");
            setContentView(R.layout.remoteclimate_add_reservation_layout_short); // Short
        } else {
            AppLog.logInfo("EVPHV_UI", TAG + " 320dp");
            setContentView(R.layout.remoteclimate_add_reservation_layout);
        }

        // Runs as a child activity of RemoteClimateTabActivity; the cast fails for any other host.
        tabActivity = (RemoteClimateTabActivity) this.getParent();
        coreService = CoreServiceManager.getInstance(this);
        httpsManager = coreService.getHttpsConnectionManager();

        backButton = (ImageButton) findViewById(R.id.back_button);
        submitButton = (Button) findViewById(R.id.submit_button);

        repetitionLayout = (FrameLayout) findViewById(R.id.repeat_container);
        dateLayout = (LinearLayout) findViewById(R.id.date_container);
        timeLayout = (LinearLayout) findViewById(R.id.time_container);

        progressBar = (ProgressBar) findViewById(R.id.widget_background_progress_bar);

        repetitionText = (TextView) findViewById(R.id.repeat_value_label);
        dateText = (TextView) findViewById(R.id.date_value_label);

        titleText = (TextView) findViewById(R.id.time_edit_title);
        titleResId = R.string.CONTENT_TTL03081;
        timeText = (TextView) findViewById(R.id.time_value_label);

        deleteButton = (Button) findViewById(R.id.del_reservation_button);

        hintText = (TextView) findViewById(R.id.hint_text);

        TextView decisionButtonTitle = (TextView) findViewById(R.id.reservation_decision_button_title);
        decisionButtonTitle.setText(Utils2.getSuffixedStringId(this, "CTL03025", coreService.getVehicleInfo().getVehicleType()));

        // A fresh instance never submits on its first resume.
        pendingReturn = false;

        backButton.setOnClickListener(new AddReservationBackListener(this));
        repetitionLayout.setOnClickListener(new AddReservationRepetitionListener(this));
        dateLayout.setOnClickListener(new AddReservationDateSettingListener(this));
        timeLayout.setOnClickListener(new AddReservationTimeSettingListener(this));
        deleteButton.setOnClickListener(new AddReservationDeleteListener(this));
        submitButton.setOnClickListener(new AddReservationClickListener(this));

        AppLog.logInfo("EVPHV_UI", TAG + ".onCreate <<<----------");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logInfo("EVPHV_UI", TAG + ".onDestroy ----------");
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.logInfo("EVPHV_UI", TAG + ".onPause ---------->>>");
        // Hides the spinner, cancels any in-flight request and unbinds the service; onResume binds
        // it again.
        setLoading(false);
        httpsManager.cancelUpdate();
        coreService.unbindService();
        AppLog.logInfo("EVPHV_UI", TAG + ".onPause <<<----------");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logInfo("EVPHV_UI", TAG + ".onResume ---------->>>");

        // Any request still pending in the manager is cancelled before the service is bound again.
        httpsManager.cancelUpdate();

        coreService.bindService(this);

        // When pendingReturn is set, the tab's last result decides what happens. RESULT_OK submits
        // with the fields as they are, and the code is reset to RESULT_CANCELED first so a later
        // resume does not submit again. The extras are not read in this branch.
        if (pendingReturn) {
            pendingReturn = false;

            if (tabActivity.getLastResultCode() == RESULT_OK) {
                tabActivity.setLastResultCode(RESULT_CANCELED);
                submitReservation();
            }
        } else {

            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) tabActivity
                    .getExtras("_ADD_RESERVATION_");

            if (map != null) {
                AppLog.logInfo("EVPHV_UI", TAG + "." + map);
                ReservationSource from = (ReservationSource) map.get("_FROM_ACTIVITY_");

                // A return marked as coming from the failed list keeps the current fields and
                // mode, and leaves before the extras are removed.
                if(from==ReservationSource.FROM_FAILED) {
                    return;
                }

                // Clearing first means a null reservation leaves defaults rather than the previous
                // reservation's values.
                clearSelection();

                ClimateSchedule reservation = (ClimateSchedule) map
                        .get("_SELECTED_RESERVE_");

                if (reservation != null) {

                    selectedDays[0] = reservation.isMonday();
                    selectedDays[1] = reservation.isTuesday();
                    selectedDays[2] = reservation.isWednesday();
                    selectedDays[3] = reservation.isThursday();
                    selectedDays[4] = reservation.isFriday();
                    selectedDays[5] = reservation.isSaturday();
                    selectedDays[6] = reservation.isSunday();

                    timerSettingId = reservation.getTime();
                    repetitionId = reservation.getEncoded();
                    AppLog.logInfo("EVPHV_UI", TAG + " timerSettingId=" + timerSettingId );
                    AppLog.logInfo("EVPHV_UI", TAG + " repetitionId  =" + repetitionId );

                }

                // The mode is set first, because loadReservationTime and refreshViews branch on
                // screenMode.
                setScreenMode(selectScreenMode(reservation, from == ReservationSource.FROM_ADD_BUTTON));
                loadReservationTime(reservation);
                refreshViews();
            }
            // Both keys are consumed, so a later resume without new extras leaves the fields as
            // they are.
            tabActivity.removeExtras("_ADD_RESERVATION_");
            tabActivity.removeExtras("_RESERVE_LIST_");
            AppLog.logInfo("EVPHV_UI", TAG + ".onResume <<<----------");
        }
    }

    @Override
    public void onServiceConnected() {
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.logInfo("EVPHV_UI", TAG + ".onStop ----------");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate(String responseXml, HttpsConnectionManager manager) {
        AppLog.logInfo("EVPHV_UI", TAG + ".onUpdate ---------->>>");

        // The spinner is hidden before parsing, so it goes away on every outcome. An empty error
        // code is success, reported with a message chosen by requestMode. E635 means some
        // occurrences failed, so they are sorted by completion time and stored for another screen.
        // Any other code is rethrown and reported with an alert.
        setLoading(false);
        RemoteClimateXmlParser parser = new RemoteClimateXmlParser();

        try {
            ErrorElement error = parser.parseErrorElement(responseXml);

            if (error.getErrorCode().length() == 0) {

                AppLog.logInfo("EVPHV_UI", TAG + " requestMode=" + requestMode);

                switch (requestMode) {
                case REQUEST_ADD_ONETIME:
                case REQUEST_ADD_REPEAT:
                case REQUEST_EDIT_ONETIME:
                case REQUEST_EDIT_REPEAT:
                    showMessage("MSG03011");
                    break;
                case REQUEST_DEL_ONETIME:
                case REQUEST_DEL_REPEAT:
                    showMessage("MSG03010");
                    break;
                }

            } else if (error.getErrorCode().equals("E635")) {

                // The failed list is stored under "_FAILED_LIST_", used as both the map key and
                // the extras key.
                List failedList = parser.parseAirConTimerError(responseXml);

                RemoteClimateXmlParser.sortByCompletionDateTime(failedList);

                Map<String, Object> map = new HashMap<String, Object>();

                map.put("_FAILED_LIST_", failedList);
                tabActivity.putExtras("_FAILED_LIST_", map);

                showErrorDialog();
                return;

            } else {
                // Rethrown to reach the catch below, which logs the center code and shows the
                // alert.
                throw new CenterResponseException(error.getErrorCode(), error.getErrorStatement());
            }

        } catch (CenterResponseException cex) {

            AppLog.logInfo("EVPHV_UI", TAG + " " + cex.getCenterMessage());

            if (cex.getCenterMessage().equals("E632")) {
                Utils2.showResourceAlert(tabActivity, R.string.MSG02506);
            } else if (cex.getCenterMessage().equals("E634")) {
                Utils2.showResourceAlert(tabActivity, R.string.MSG02506);
            } else if (cex.getCenterMessage().equals("E701")) {
                Utils2.showResourceAlert(tabActivity, R.string.MSG02506);
            } else if (cex.getCenterMessage().equals("E251")) {
                Utils2.showResourceAlert(tabActivity, R.string.MSG02506);
            } else if (cex.getCenterMessage().equals("E636")) {
                Utils2.showResourceAlert(tabActivity, R.string.MSG02506);
            } else {
                Utils2.showResourceAlert(tabActivity, R.string.MSG02506);
            }
            return;

        } catch (XmlParserException xe) {
            Utils2.showResourceAlert(tabActivity, R.string.MSG02506);
            return;
        } catch (Exception e) {
            AppLog.logError("EVPHV_UI", TAG, e);
            Utils2.showResourceAlert(tabActivity, R.string.MSG02506);
            return;
        }

        AppLog.logInfo("EVPHV_UI", TAG + ".onUpdate <<<----------");
    }

    @Override
    public void onUpdateError(ResultCode result, String message,
            HttpsConnectionManager manager) {
        AppLog.logInfo("EVPHV_UI", TAG + ".onUpdateError ---------->>>");

        // Transport-level failure: the spinner is hidden and a connection alert is shown.
        // requestMode keeps its value, and nothing is retried.
        setLoading(false);
        Utils2.showResourceAlert(tabActivity, R.string.MSG02404);

        AppLog.logInfo("EVPHV_UI", TAG + ".onUpdateError <<<----------");
    }
}
