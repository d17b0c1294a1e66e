/*
 * Drives the Settings tab through Robolectric, from sign-in to the Setting screen, and walks each
 * settings job through the real screens and dialogs. Before each test, AppHarness is reset, the
 * user logs in to reach Main, and the settings tab is picked. The helpers always act on the child
 * activity the tab's LocalActivityManager currently shows, so a click or read reaches whatever
 * screen is on top at that moment. Changes go out through each screen's confirm dialog, and most
 * tests reopen Setting afterwards to check the value read back.
 */
package com.melneren.econnect.act.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.robolectric.RuntimeEnvironment;

import com.melneren.econnect.AppHarness;
import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.evphv.common.record.VehicleInfoRecord;
import com.melneren.evphv.lib.core.CoreServiceManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings tab jobs T1-T8 from the start, against the server and data-centre stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
  /**
   * Used for string resources and for the shadow records of started and stopped services and
   * activities.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private Main main;
  private SettingTabActivity tabs;

  /**
   * Runs before every test; Main must be reached before the settings tab can be looked up in it.
   */
  @Before
  public void start() {
    AppHarness.setUp();
    main = AppHarness.toMain("dcm@users.example", "dcm1234");
    tabs = (SettingTabActivity) AppHarness.tab(main, R.id.button_setting);
  }

  /**
   * Idles first so pending screen switches finish, then returns the tab's current child; callers
   * fetch it again after each click because the child can change.
   */
  private Activity shown() {
    AppHarness.idle();
    return tabs.getLocalActivityManager().getCurrentActivity();
  }

  /**
   * Finds the view on whichever screen is on top now, then idles so the work the click posted runs
   * before any assertion.
   */
  private void click(int id) {
    shown().findViewById(id).performClick();
    AppHarness.idle();
  }

  /**
   * Throws ClassCastException if the id is not a TextView on the current screen.
   */
  private String text(int id) {
    return ((TextView) shown().findViewById(id)).getText().toString();
  }

  /** Opens Setting from Others, as the user does, and waits until its refresh is over. */
  private Setting openSetting() {
    click(R.id.setting_others_setting);
    Setting setting = (Setting) shown();
    // The refresh from the centre runs while the progress view is visible, so fields read before
    // it hides would still hold the old values; the wait gives up after 15 s.
    AppHarness.waitFor(() -> setting.findViewById(R.id.setting_progress).getVisibility() != View.VISIBLE, 15000);
    return setting;
  }

  /**
   * Screens reached after a server call appear asynchronously, so this polls for up to 15 s.
   */
  private void waitShown(Class<? extends Activity> screen) {
    AppHarness.waitFor(() -> screen.isInstance(shown()), 15000);
  }

  /**
   * Confirms the most recent dialog; there must be one, or getLatestDialog gives null and the cast
   * call fails.
   */
  private static void yes() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppHarness.idle();
  }

  /** T1: overview, refreshed from the centre when Setting is opened (a stale nickname is replaced). */
  @Test
  public void overviewFollowsTheRefresh() throws Exception {
    // Reads the private vehicle record by reflection and plants a wrong nickname, so the assertion
    // below proves that opening Setting replaced it.
    Field f = CoreServiceManager.class.getDeclaredField("_vehicleInfoRecord");
    f.setAccessible(true);
    ((VehicleInfoRecord) f.get(CoreServiceManager.getInstance(app))).setNickname("Stale");
    openSetting();
    assertEquals("dcm@users.example", text(R.id.setting_vehicle_status_customerid));
    assertEquals("My Car", text(R.id.setting_vehicle_status_nickname));
    assertEquals("1.0.0", text(R.id.setting_others_version_string));
    assertEquals("\uff9fC", text(R.id.setting_vehicle_status_unit));
  }

  /** T2: the temperature row opens the unit choice; F is shown and kept. */
  @Test
  public void temperatureUnit() {
    Setting setting = openSetting();
    click(R.id.setting_vehicle_status_row);
    // Item 0 of the unit list is the F choice, as the assertions below confirm.
    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
    AppHarness.idle();
    assertEquals("\uff9fF", text(R.id.setting_vehicle_status_unit));
    // Reads the setting manager as well as the label, so the choice is proved kept and not only
    // displayed.
    assertEquals("F", setting.settingManager.getTemperatureUnit());
  }

  /** T3: auto-login on makes the next start log in by itself; resident off lets Back stop the service. */
  @Test
  public void togglesChangeTheNextStart() {
    openSetting();
    ToggleButton auto = (ToggleButton) shown().findViewById(R.id.setting_others_autologin_toggle);
    assertFalse(auto.isChecked());
    ((View) auto.getParent()).performClick();
    assertTrue(auto.isChecked());
    click(R.id.setting_vehicle_resident_row);
    assertFalse(((ToggleButton) shown().findViewById(R.id.setting_vehicle_resident_toggle)).isChecked());

    // Drains stops recorded earlier, so the next getNextStoppedService returns only the one caused
    // by Back.
    while (shadowOf(app).getNextStoppedService() != null) {
      // earlier stops are not this test's
    }
    // With resident off, Back on Main is expected to stop BluetoothService.
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertEquals(com.melneren.evphv.service.BluetoothService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    // After a relaunch, Main must be the next screen, which shows auto-login skipping the login
    // screen.
    AppHarness.launch();
    AppHarness.next(Main.class);
  }

  /** T4: nickname change on the server, result screen, and the new name shown back. */
  @Test
  public void nicknameChange() {
    openSetting();
    click(R.id.setting_vehicle_nickname_row);
    waitShown(NickNameActivity.class);
    ((EditText) shown().findViewById(R.id.editTextNickName)).setText("Red Car");
    click(R.id.buttonNicknameConfirm);
    yes();
    waitShown(ResultNickNameActivity.class);
    assertEquals("Red Car", text(R.id.setting_nick_name_result));
    click(R.id.setting_ok);
    // setting_ok leaves the result screen, and back_button returns to the list that holds the
    // Others row openSetting taps.
    click(R.id.back_button);
    openSetting();
    assertEquals("Red Car", text(R.id.setting_vehicle_status_nickname));
  }

  /** T5: notification mail off on the server, result OFF, and the server's value shown next time. */
  @Test
  public void notificationMail() {
    openSetting();
    click(R.id.setting_vehicle_mailnotification_row);
    waitShown(NotificationMailActivity.class);
    ToggleButton toggle = (ToggleButton) shown().findViewById(R.id.notificationToggle);
    // The server's value is on at first, so one click sets it off.
    assertTrue(toggle.isChecked());
    toggle.performClick();
    click(R.id.buttonNotificationMailReg);
    yes();
    waitShown(ResultNotificationMailActivity.class);
    assertEquals("OFF", text(R.id.setting_result_notification_mail_on_off));
    click(R.id.setting_ok);
    click(R.id.back_button);
    openSetting();
    click(R.id.setting_vehicle_mailnotification_row);
    assertFalse(((ToggleButton) shown().findViewById(R.id.notificationToggle)).isChecked());
  }

  /** T6: support addresses read from the data centre, the format checks, a change after a pause. */
  @Test
  public void supportAddresses() {
    openSetting();
    click(R.id.setting_vehicle_supportaddress_row);
    waitShown(SupportAddressActivity.class);
    // Each pair is an input and the resource id of the error it must raise: empty, too long (250
    // characters plus a domain), no @, and a character the encoding check rejects.
    Object[][] checks = {{"", R.string.support_address_error_require},
        {"a".repeat(250) + "@mail.example", R.string.support_address_error_length},
        {"second.example", R.string.support_address_error_at},
        {"\ud800@mail.example", R.string.support_address_error_encoding}};
    for (Object[] check : checks) {
      ((EditText) shown().findViewById(R.id.support2_mail02)).setText((String) check[0]);
      click(R.id.btnNicknameReg);
      yes();
      // The error dialog is now the latest one, replacing the confirm dialog that yes() accepted.
      AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals(app.getString((Integer) check[1]), AppHarness.message(error));
      // Dismissing the error lets the next check start with no error showing.
      error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    // A pause and resume of the tab activities checks that the edit screen still takes a change
    // afterwards.
    main.getLocalActivityManager().dispatchPause(false);
    main.getLocalActivityManager().dispatchResume();
    ((EditText) shown().findViewById(R.id.support2_mail02)).setText("second@mail.example");
    ((EditText) shown().findViewById(R.id.support2_mail03)).setText("third@mail.example");
    click(R.id.btnNicknameReg);
    yes();
    waitShown(ResultSupportAddressActivity.class);
    assertEquals("second@mail.example", text(R.id.setting_result_support_address_mail_02));
    assertEquals("third@mail.example", text(R.id.setting_result_support_address_mail_03));
    click(R.id.setting_ok);
    // Here setting_ok returns straight to Setting, so the row is tapped without reopening.
    click(R.id.setting_vehicle_supportaddress_row);
    waitShown(SupportAddressActivity.class);
    // The screen reads the addresses again, so the saved third address shows the update was
    // stored.
    assertEquals("third@mail.example", text(R.id.support2_mail03));
  }

  /** T7: the terms row opens the user agreement page; its back button returns. */
  @Test
  public void userAgreement() {
    openSetting();
    click(R.id.setting_others_term_row);
    assertTrue(shown() instanceof SettingUserAgreementActivity);
    click(R.id.btnCommBack);
    assertTrue(shown() instanceof Setting);
  }

  /** T8: each Others row: companion app (or its store page), online help, the settings page. */
  @Test
  public void others() {
    // With the companion package not installed, the row opens a store search for it.
    click(R.id.setting_others_ecophv);
    assertEquals("market://search?q=pname:jp.co.toyota_ms.ecogazoopets",
        shadowOf(app).getNextStartedActivity().getDataString());
    PackageInfo installed = new PackageInfo();
    installed.packageName = "jp.co.toyota_ms.ecogazoopets";
    // Once the package is installed, the same row starts the app itself.
    shadowOf(app.getPackageManager()).installPackage(installed);
    click(R.id.setting_others_ecophv);
    assertEquals("jp.co.toyota_ms.ecogazoopets",
        shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    click(R.id.setting_others_onlinehelp);
    Intent help = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, help.getAction());
    assertEquals("http://help.example/manual/", help.getDataString());
    // Setting still opens from Others after these rows have launched other activities.
    assertTrue(openSetting() instanceof Setting);
  }
}
