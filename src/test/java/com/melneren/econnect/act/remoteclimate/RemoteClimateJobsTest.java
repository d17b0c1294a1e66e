/*
 * Drives the remote climate tab end to end for one account: each test logs in, opens the tab and
 * waits for the on button, then turns the climate on and off or adds, edits and deletes timers.
 * Timers are set through the list, add/edit, delete-list and failed-list screens. The caution
 * screen runs outside the tab, so answerCaution builds it from the started intent, clicks an
 * answer and hands its result code to the tab's onActivityResult while main is paused. Dialogs are
 * located by position in Robolectric's shown-dialog record: callers note the latest dialog before
 * an action, and dialogAfter waits for a newer showing dialog owned by this tab. List screens are
 * read back through their adapters as short strings so that whole lists can be compared.
 */
package com.melneren.econnect.act.remoteclimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.melneren.econnect.AppHarness.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melneren.econnect.AppHarness;
import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.Utils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Remote climate tab jobs R1-R7 from the start (DCM car), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteClimateJobsTest {
  private Main main;
  private RemoteClimateTabActivity tab;
  private RemoteClimate home;

  @Before
  public void start() {
    AppHarness.setUp();
    main = AppHarness.toMain("dcm@users.example", "dcm1234");
    tab = (RemoteClimateTabActivity) AppHarness.tab(main, R.id.button_rc);
    home = shown(RemoteClimate.class);
    // Every test starts only once the on button is enabled, which this waits for up to 15 seconds.
    AppHarness.waitFor(() -> home.onButton.isEnabled(), 15000);
  }

  private <T extends Activity> T shown(Class<T> screen) {
    return AppHarness.shown(tab, screen);
  }

  private static boolean visible(Activity screen, int id) {
    return screen.findViewById(id).getVisibility() == View.VISIBLE;
  }

  private static String string(String name) {
    android.content.Context app = RuntimeEnvironment.getApplication();
    // Resolves a string resource by its name, so tests can name texts such as "CTL03011_230A"
    // without referring to generated ids.
    return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
  }

  /** The caution screen the tab host opened for a result: shown, answered, its result handed back. */
  private void answerCaution(boolean ok) {
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    // The caution screen is started as a separate activity, so its intent shows up on the
    // application's started queue; the wait allows for it being started from queued work.
    AppHarness.waitFor(() -> app.peekNextStartedActivity() != null, 5000);
    Intent intent = app.getNextStartedActivity();
    assertEquals(RemoteClimateCaution.class.getName(), intent.getComponent().getClassName());
    // Main is paused while the caution screen is in front and resumed after it finishes, matching
    // the lifecycle of a start for result.
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
    ActivityController<RemoteClimateCaution> caution =
        Robolectric.buildActivity(RemoteClimateCaution.class, intent).setup();
    assertEquals(string("CTL03004_230A"), text(caution.get(), R.id.rc_caution_text));
    caution.get().findViewById(ok ? R.id.button_rc_caution_ok : R.id.button_rc_caution_cancel)
        .performClick();
    assertTrue(caution.get().isFinishing());
    // The result code comes from the finished caution activity; request code 0 and null data are
    // passed to the tab.
    tab.onActivityResult(0, shadowOf(caution.get()).getResultCode(), null);
    // The caution activity is taken through the rest of its lifecycle before main resumes.
    caution.pause().stop().destroy();
    InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    AppHarness.idle();
  }

  /** The newest dialog this tab shows that came after {@code before}; other tabs' are skipped. */
  private AlertDialog tabDialogAfter(Dialog before) {
    List<Dialog> all = ShadowDialog.getShownDialogs();
    // Walks from the newest dialog back to before; when before is null or no longer recorded, the
    // whole record is searched.
    for (int i = all.size() - 1; i >= 0 && all.get(i) != before; i--) {
      android.content.Context owner = all.get(i).getContext();
      // A dialog's context may be a wrapper such as a theme wrapper, so it is unwrapped down to
      // the Activity before being compared with the tab.
      while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
        owner = ((android.content.ContextWrapper) owner).getBaseContext();
      }
      // Only dialogs whose context unwraps to the tab activity itself count, so dialogs of main or
      // other tabs are skipped, and so are dismissed ones.
      if (owner == tab && all.get(i).isShowing()) {
        return (AlertDialog) all.get(i);
      }
    }
    return null;
  }

  private AlertDialog dialogAfter(Dialog before) {
    // The lambda can only report whether a dialog exists, so the search runs once more after the
    // wait to return it.
    AppHarness.waitFor(() -> tabDialogAfter(before) != null, 15000);
    return tabDialogAfter(before);
  }

  private void press(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    AppHarness.idle();
  }

  /** Rows of a list screen as "date-header|..." and "time|repeat" texts. */
  private static List<String> rows(android.app.ListActivity list) {
    ListAdapter adapter = list.getListAdapter();
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      // Each row is inflated fresh by passing null as the convert view, so no recycled row text
      // leaks between positions.
      View row = adapter.getView(i, null, list.getListView());
      // Enabled rows are timers: their text plus " R" when the repeat icon shows, e.g. "6:30 AM
      // R". Disabled rows are date headers, written as "# " plus both header texts.
      if (adapter.isEnabled(i)) {
        rows.add(((TextView) row.findViewById(R.id.timerlist_text)).getText()
            + (row.findViewById(R.id.timerlist_image).getVisibility() == View.VISIBLE ? " R" : ""));
      } else {
        rows.add("# " + ((TextView) row.findViewById(R.id.timerlist_dis_text1)).getText() + " "
            + ((TextView) row.findViewById(R.id.timerlist_dis_text2)).getText());
      }
    }
    return rows;
  }

  private RemoteClimateReserveList openList() {
    home.reserveButton.performClick();
    RemoteClimateReserveList list = shown(RemoteClimateReserveList.class);
    // The list counts as loaded once its back button is VISIBLE.
    AppHarness.waitFor(() -> list.findViewById(R.id.rc_rsvlst_back_button).getVisibility()
        == View.VISIBLE, 15000);
    return list;
  }

  private static Calendar day(int fromToday) {
    Calendar c = Calendar.getInstance();
    // Days counted from today; negative values give past days, e.g. -1 is yesterday.
    c.add(Calendar.DAY_OF_MONTH, fromToday);
    return c;
  }

  /** On the add/edit screen: picks the repeat days (Monday-first indexes) in the day picker. */
  private void pickDays(RemoteClimateAddReservation add, int... days) {
    Dialog before = ShadowDialog.getLatestDialog();
    add.findViewById(R.id.repeat_container).performClick();
    AlertDialog picker = dialogAfter(before);
    // The first item must be Monday, so index 0 is Monday and 6 is Sunday.
    assertEquals(string("WEEKDAY_MON"), picker.getListView().getAdapter().getItem(0).toString());
    for (int d : days) {
      // Each click toggles that day: on an edit screen with Monday and Sunday chosen, clicking 6
      // clears Sunday and leaves Monday.
      shadowOf(picker).clickOnItem(d);
    }
    press(picker, AlertDialog.BUTTON_POSITIVE);
  }

  private void pickDate(RemoteClimateAddReservation add, Calendar date) {
    Dialog before = ShadowDialog.getLatestDialog();
    add.findViewById(R.id.date_container).performClick();
    DatePickerDialog picker = (DatePickerDialog) dialogAfter(before);
    picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
        date.get(Calendar.DAY_OF_MONTH));
    press(picker, AlertDialog.BUTTON_POSITIVE);
  }

  private void pickTime(RemoteClimateAddReservation add, int hour, int minute) {
    Dialog before = ShadowDialog.getLatestDialog();
    add.findViewById(R.id.time_container).performClick();
    TimePickerDialog picker = (TimePickerDialog) dialogAfter(before);
    picker.updateTime(hour, minute);
    press(picker, AlertDialog.BUTTON_POSITIVE);
  }

  /** Presses the set button, confirms, passes the caution screen; the dialog the answer brings. */
  private AlertDialog submit(RemoteClimateAddReservation add) {
    Dialog before = ShadowDialog.getLatestDialog();
    add.findViewById(R.id.submit_button).performClick();
    AlertDialog confirm = dialogAfter(before);
    // The confirm dialog is a list whose first item leads on to the caution screen.
    shadowOf(confirm).clickOnItem(0);
    answerCaution(true);
    // The answer dialog is searched for after confirm, the last dialog known at this point.
    return dialogAfter(confirm);
  }

  /** From the list: a one-time timer on the given day and time, set and back on the list. */
  private RemoteClimateReserveList addOneTime(RemoteClimateReserveList list, Calendar date,
      int hour, int minute) {
    list.findViewById(R.id.rc_rsvlst_add_button).performClick();
    RemoteClimateAddReservation add = shown(RemoteClimateAddReservation.class);
    pickDate(add, date);
    pickTime(add, hour, minute);
    AlertDialog done = submit(add);
    assertEquals(string("MSG03011_230A"), AppHarness.message(done));
    return backToList(done);
  }

  private RemoteClimateReserveList backToList(AlertDialog done) {
    press(done, AlertDialog.BUTTON_POSITIVE);
    RemoteClimateReserveList list = shown(RemoteClimateReserveList.class);
    AppHarness.waitFor(() -> list.findViewById(R.id.rc_rsvlst_back_button).getVisibility()
        == View.VISIBLE, 15000);
    return list;
  }

  private RemoteClimateAddReservation openRow(RemoteClimateReserveList list, int position) {
    // The list view receives the position as both position and id, with no row view.
    list.getListView().performItemClick(null, position, position);
    return shown(RemoteClimateAddReservation.class);
  }

  private static String dateOf(Calendar c) {
    return Utils2.getDayOfWeekName(RuntimeEnvironment.getApplication(),
        String.format("%1$tY %1$tm %1$td T12:00:00", c)) + String.format(" %1$tY %1$tm %1$td", c);
  }

  /** R1: the state the server holds for the DCM car: stopped, its nickname, both buttons. */
  @Test
  public void r1ShowsTheStoppedState() {
    assertEquals("My Car", text(home, R.id.text_car_nickname));
    // CTL03011_230A is the button text while the climate is off.
    assertEquals(string("CTL03011_230A"), home.onButton.getText().toString());
    assertTrue(visible(home, R.id.second_button));
    assertFalse(visible(home, R.id.text_time));
    assertFalse(visible(home, R.id.image_timer_icon));
  }

  /**
   * R2, R3: on through the caution screen, its command notice turned off for good, live
   * updates while running, then off after the confirm; a fresh tab reads each state back.
   */
  @Test
  public void r2r3ClimateOnThenOff() {
    // Noted so that the command notice after the caution screen can be found as a newer dialog.
    Dialog before = ShadowDialog.getLatestDialog();
    home.onButton.performClick();
    answerCaution(true);
    AlertDialog notice = dialogAfter(before);
    assertEquals(string("MSG03004_230A"), AppHarness.message(notice));
    // The negative answer turns the command notice off for good; the preference reads false, and
    // true would be its default if the flag were never written.
    press(notice, AlertDialog.BUTTON_NEGATIVE);
    assertFalse(Utils2.getPreferences(home)
        .getBoolean("_REMOTE_CLIMATE_TRUN_ON_CLIMATE_CMD_ALERT_FLAG_KEY_", true));
    AppHarness.waitFor(() -> string("CTL03016_230A").equals(home.onButton.getText().toString())
        && visible(home, R.id.text_update), 15000);
    assertEquals("10", text(home, R.id.text_time)); // minutes left of the 10-minute run
    assertEquals("31", home.cabinTemperature); // the car's, spread by its blower (cooling)
    assertEquals("01", home.blowerStatus);
    assertFalse(visible(home, R.id.second_button));
    assertTrue(visible(home, R.id.temperature_background));
    assertTrue(home.temperatureView.getBackground() != null);

    home.onButton.performClick();
    // The notice is the newest known dialog, so the off confirmation is the one shown after it.
    AlertDialog confirm = dialogAfter(notice);
    assertEquals(string("MSG03001_230A"), AppHarness.message(confirm));
    press(confirm, AlertDialog.BUTTON_POSITIVE);
    AlertDialog offNotice = dialogAfter(confirm);
    assertEquals(string("MSG03005_230A"), AppHarness.message(offNotice));
    press(offNotice, AlertDialog.BUTTON_POSITIVE);
    AppHarness.waitFor(() -> string("CTL03011_230A").equals(home.onButton.getText().toString())
        && home.onButton.isEnabled(), 15000);
    assertTrue(visible(home, R.id.second_button));
    assertFalse(visible(home, R.id.text_time));

    // On again: no command notice any more, and the running state comes back on a new visit.
    home.onButton.performClick();
    answerCaution(true);
    AppHarness.waitFor(() -> string("CTL03016_230A").equals(home.onButton.getText().toString()),
        15000);
    // No tab dialog after the off notice shows that the command notice stayed off on the second
    // run.
    assertEquals(null, tabDialogAfter(offNotice));
  }

  /** R2: the caution screen cancelled sends nothing and leaves the climate off. */
  @Test
  public void r2CautionCancelledStaysOff() {
    home.onButton.performClick();
    // A cancelled caution screen hands back its result, and the climate stays off with the button
    // enabled.
    answerCaution(false);
    assertEquals(string("CTL03011_230A"), home.onButton.getText().toString());
    assertTrue(home.onButton.isEnabled());
  }

  /**
   * R4, R5: one-time timers added through the day and time pickers, listed under date headers;
   * one edited to another time.
   */
  @Test
  public void r4r5OneTimeTimersListedAndEdited() {
    RemoteClimateReserveList list = openList();
    // With no timers, the list's empty view shows COM12032.
    assertEquals(string("COM12032"), ((TextView) list.getListView().getEmptyView()).getText());
    Calendar first = day(1);
    Calendar second = day(2);
    list = addOneTime(list, first, 7, 0);
    list = addOneTime(list, second, 9, 30);
    // Same day as the first timer, so it joins the first header and sorts by time after 7:00 AM.
    list = addOneTime(list, first, 18, 15);
    // Leaving and reopening makes the list load again, so the rows checked below are what was
    // stored, not what was added on screen.
    list.findViewById(R.id.rc_rsvlst_back_button).performClick();
    shown(RemoteClimate.class);
    list = openList();
    assertEquals(List.of("# " + dateOf(first), "7:00 AM", "6:15 PM", "# " + dateOf(second),
        "9:30 AM"), rows(list));

    // Headers take list positions too, so position 2 is the 6:15 PM timer under the first header.
    RemoteClimateAddReservation edit = openRow(list, 2);
    assertEquals(string("CONTENT_TTL03081"), text(edit, R.id.time_edit_title));
    assertEquals("6:15 PM", text(edit, R.id.time_value_label));
    assertEquals(Utils2.formatMonthDayWeekday(first.getTime()), text(edit, R.id.date_value_label));
    pickTime(edit, 20, 45);
    assertEquals("8:45 PM", text(edit, R.id.time_value_label));
    // Pausing and resuming main checks that the picked time survives a lifecycle pass before it is
    // saved.
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
    InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    AppHarness.idle();
    assertEquals("8:45 PM", text(edit, R.id.time_value_label));
    list = backToList(submit(edit));
    assertEquals(List.of("# " + dateOf(first), "7:00 AM", "8:45 PM", "# " + dateOf(second),
        "9:30 AM"), rows(list));
  }

  /** R5, R6: a repeating timer added, edited to other days, one date and then all deleted. */
  @Test
  public void r5r6RepeatingTimerAddedEditedDeleted() {
    RemoteClimateReserveList list = openList();
    list.findViewById(R.id.rc_rsvlst_add_button).performClick();
    RemoteClimateAddReservation add = shown(RemoteClimateAddReservation.class);
    // Monday (0) and Sunday (6).
    pickDays(add, 0, 6);
    assertEquals(string("CONTENT_TTL03082"), text(add, R.id.time_edit_title));
    assertEquals(string("rc_weekday_mon") + " " + string("rc_weekday_sun"),
        text(add, R.id.repeat_value_label));
    pickTime(add, 6, 30);
    list = backToList(submit(add));
    List<String> rows = rows(list);
    // Every listed occurrence of the repeating timer sits under its own header, so half the rows
    // are occurrences.
    int mondaysAndSundays = (rows.size()) / 2;
    assertTrue(rows.size() > 10);
    assertEquals("6:30 AM R", rows.get(1));
    for (int i = 0; i < rows.size(); i += 2) {
      assertTrue(rows.get(i), rows.get(i).startsWith("# Mon ") || rows.get(i).startsWith("# Sun "));
    }

    RemoteClimateAddReservation edit = openRow(list, 1);
    assertEquals(string("CONTENT_TTL03082"), text(edit, R.id.time_edit_title));
    assertTrue(edit.selectedDays[0] && edit.selectedDays[6]);
    Dialog before = ShadowDialog.getLatestDialog();
    // Clicking both chosen days again would leave no day; MSG03029 refuses that and both days stay
    // chosen.
    pickDays(edit, 0, 6);
    assertEquals(string("MSG03029"), AppHarness.message(dialogAfter(before)));
    assertTrue(edit.selectedDays[0] && edit.selectedDays[6]);
    // Clicking only Sunday clears it, leaving Monday.
    pickDays(edit, 6);
    assertEquals(string("rc_weekday_mon"), text(edit, R.id.repeat_value_label));
    list = backToList(submit(edit));
    rows = rows(list);
    // Dropping Sundays removes their occurrences, so fewer rows remain than before.
    assertTrue(rows.size() < mondaysAndSundays * 2);
    int timers = rows.size() / 2;

    edit = openRow(list, 1);
    before = ShadowDialog.getLatestDialog();
    edit.findViewById(R.id.del_reservation_button).performClick();
    AlertDialog choice = dialogAfter(before);
    // Item 0 deletes only this date's occurrence; item 1, used further down, deletes the timer
    // outright.
    shadowOf(choice).clickOnItem(0);
    AlertDialog done = dialogAfter(choice);
    assertEquals(string("MSG03010_230A"), AppHarness.message(done));
    list = backToList(done);
    // Exactly one occurrence fewer after deleting a single date.
    assertEquals(timers - 1, rows(list).size() / 2);

    edit = openRow(list, 1);
    before = ShadowDialog.getLatestDialog();
    edit.findViewById(R.id.del_reservation_button).performClick();
    choice = dialogAfter(before);
    shadowOf(choice).clickOnItem(1);
    list = backToList(dialogAfter(choice));
    // With the timer gone, no rows remain, headers included.
    assertEquals(0, list.getListAdapter().getCount());
  }

  /** R5: the date picker takes today up to the last day of the month three months ahead. */
  @Test
  public void r5DatesOutsideTheAllowedRangeAreRefused() {
    openList().findViewById(R.id.rc_rsvlst_add_button).performClick();
    RemoteClimateAddReservation add = shown(RemoteClimateAddReservation.class);
    String today = text(add, R.id.date_value_label);
    Calendar last = day(0);
    last.add(Calendar.MONTH, 3);
    // Last allowed date: the final day of the month three months ahead, e.g. 15 January gives 30
    // April, and after is then 1 May.
    last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
    Calendar after = (Calendar) last.clone();
    after.add(Calendar.DAY_OF_MONTH, 1);
    // Yesterday and the day after the last allowed date are both refused, and the label keeps the
    // date it opened with.
    for (Calendar refused : new Calendar[] {day(-1), after}) {
      Dialog before = ShadowDialog.getLatestDialog();
      pickDate(add, refused);
      assertEquals(string("rc_date_out_of_range"), AppHarness.message(dialogAfter(before)));
      assertEquals(today, text(add, R.id.date_value_label));
    }
    pickDate(add, last);
    assertEquals(Utils2.formatMonthDayWeekday(last.getTime()), text(add, R.id.date_value_label));
  }

  /** R6: a one-time timer deleted from its edit screen. */
  @Test
  public void r6OneTimeTimerDeleted() {
    RemoteClimateReserveList list = addOneTime(openList(), day(3), 12, 0);
    // One header plus one timer row.
    assertEquals(2, list.getListAdapter().getCount());
    RemoteClimateAddReservation edit = openRow(list, 1);
    assertTrue(visible(edit, R.id.del_reservation_button));
    Dialog before = ShadowDialog.getLatestDialog();
    edit.findViewById(R.id.del_reservation_button).performClick();
    AlertDialog choice = dialogAfter(before);
    shadowOf(choice).clickOnItem(0);
    list = backToList(dialogAfter(choice));
    assertEquals(0, list.getListAdapter().getCount());
  }

  /**
   * R7: a one-time timer 5 minutes from a kept one is refused (E635) and the delete list shows
   * the clash; a repeating one clashing with a kept repeating timer gets the read-only failed list.
   */
  @Test
  public void r7ClashesShowTheConflictScreens() {
    Calendar repeatDay = day(1);
    Calendar date = day(2);
    RemoteClimateReserveList list = openList();
    list.findViewById(R.id.rc_rsvlst_add_button).performClick();
    RemoteClimateAddReservation add = shown(RemoteClimateAddReservation.class);
    // Turns Calendar's Sunday-first 1..7 into the picker's Monday-first 0..6: Monday 2 gives 0,
    // Saturday 7 gives 5, Sunday 1 gives 6.
    int weekday = (repeatDay.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    pickDays(add, weekday);
    pickTime(add, 7, 0);
    // The kept one-time timer is at 7:00 the day after the repeating timer's weekday.
    list = addOneTime(backToList(submit(add)), date, 7, 0);

    list.findViewById(R.id.rc_rsvlst_add_button).performClick();
    add = shown(RemoteClimateAddReservation.class);
    pickDate(add, date);
    // 7:05 is five minutes from the kept 7:00 timer on the same day, which the server refuses as a
    // clash.
    pickTime(add, 7, 5);
    AlertDialog clash = submit(add);
    assertEquals(string("EB000005"), AppHarness.message(clash));
    press(clash, AlertDialog.BUTTON_POSITIVE);
    // OK on the clash dialog opens the delete list, which includes the clashing 7:00 timer.
    RemoteClimateDelList del = shown(RemoteClimateDelList.class);
    assertTrue(rows(del).contains("7:00 AM"));
    // Backing out of both the delete list and the add screen returns to the timer list.
    del.onBackBtn(null);
    shown(RemoteClimateAddReservation.class).onBackBtn(null);
    list = shown(RemoteClimateReserveList.class);

    list.findViewById(R.id.rc_rsvlst_add_button).performClick();
    add = shown(RemoteClimateAddReservation.class);
    // A repeating timer on the same weekday at 7:05 clashes with the repeating 7:00 timer and
    // leads to the failed list instead.
    pickDays(add, weekday);
    pickTime(add, 7, 5);
    clash = submit(add);
    assertEquals(string("EB000005"), AppHarness.message(clash));
    press(clash, AlertDialog.BUTTON_POSITIVE);
    RemoteClimateFailedList failed = shown(RemoteClimateFailedList.class);
    List<String> rows = rows(failed);
    assertFalse(rows.isEmpty());
    // Row 1 is the first timer under the first header, and it must carry the repeat mark.
    assertTrue(rows.get(1).endsWith(" R"));
    failed.findViewById(R.id.rc_Failed_ok_btn).performClick();
    shown(RemoteClimateReserveList.class);
  }

  /** R7: the kept timer picked in the delete list is replaced by the new one. */
  @Test
  public void r7PickedTimerIsReplaced() {
    Calendar date = day(2);
    RemoteClimateReserveList list = addOneTime(openList(), date, 7, 0);
    list.findViewById(R.id.rc_rsvlst_add_button).performClick();
    RemoteClimateAddReservation add = shown(RemoteClimateAddReservation.class);
    pickDate(add, date);
    pickTime(add, 7, 5);
    AlertDialog clash = submit(add);
    assertEquals(string("EB000005"), AppHarness.message(clash));
    press(clash, AlertDialog.BUTTON_POSITIVE);
    RemoteClimateDelList del = shown(RemoteClimateDelList.class);
    List<String> rows = rows(del);
    int kept = rows.indexOf("7:00 AM");
    // The row is built from the adapter so that its delete button can be clicked directly.
    View row = del.getListAdapter().getView(kept, null, del.getListView());
    row.findViewById(R.id.timerlist_button).performClick();
    // Picking a kept timer replaces it with the new one and returns the tab to the timer list.
    AppHarness.waitFor(() -> tab.getLocalActivityManager().getCurrentActivity() instanceof RemoteClimateReserveList, 15000);
    list = shown(RemoteClimateReserveList.class);
    // An effectively final copy for use in the lambda.
    RemoteClimateReserveList l2 = list;
    AppHarness.waitFor(() -> l2.getListAdapter().getCount() > 0, 15000);
    // Only the new 7:05 timer remains on that date.
    assertEquals(List.of("# " + dateOf(date), "7:05 AM"), rows(list));
  }

}
