package com.melneren.econnect.act.chargecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melneren.econnect.AppHarness;
import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.record.VehicleInfoRecord;
import com.melneren.evphv.lib.core.CoreServiceManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.adapter.CarAdapter;

/** Charge tab jobs C1-C3 from the start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsChargeTest {
  private ChargeControl charge;

  @Before
  public void setUp() {
    AppHarness.setUp();
  }

  private void open(String user, String password) {
    Main main = AppHarness.toMain(user, password);
    charge = (ChargeControl) AppHarness.tab(main, R.id.button_cc);
  }

  private String text(int id) {
    return ((TextView) charge.findViewById(id)).getText().toString();
  }

  private boolean shown(int id) {
    return charge.findViewById(id).getVisibility() == View.VISIBLE;
  }

  private void waitShown(int id) {
    AppHarness.waitFor(() -> shown(id), 15000);
  }

  /** Whether a dialog (a status message) is showing. */
  private static boolean messageShown() {
    return ShadowDialog.getShownDialogs().stream().anyMatch(android.app.Dialog::isShowing);
  }

  /** C1 (DCM): the latest data over HTTP: nickname, EV range and unit, date, start button, no message. */
  @Test
  public void showsTheStateTheServerHolds() {
    open("dcm@users.example", "dcm1234");
    waitShown(R.id.ACKmText);
    assertFalse(messageShown());
    assertEquals("My Car", text(R.id.VinNickname));
    assertEquals("15", text(R.id.ACKmText));
    assertTrue(shown(R.id.EvDrivinableDistanceUnitKm));
    assertTrue(text(R.id.DataDate).length() > 0);
    assertTrue(shown(R.id.ChargeStartBtn));
    assertTrue(shown(R.id.BeginningImage));
    assertTrue(shown(R.id.DisplayTimerTimeNotSetup));
  }

  /** C1 (DCM): a plugged car waiting for its charge timer: no message, the timer line with its start. */
  @Test
  public void showsTheChargeTimer() {
    open("new@users.example", "new1234");
    waitShown(R.id.ACKmText);
    assertFalse(messageShown());
    assertTrue(shown(R.id.DisplayTimerTimeInChargeNow));
    assertEquals("11:30 PM", text(R.id.TimerSettingText));
  }

  /** C1 (CAN-BT, no adapter in reach): HTTP fallback, its alert, and "don't show again" kept. */
  @Test
  public void canBtFallsBackToHttp() {
    open("canbt@users.example", "canbt1234");
    AlertDialog alert = AppHarness.waitForDialog(null);
    assertEquals(charge.getString(R.string.dlgBtFailedAlert), AppHarness.message(alert));
    alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    AppHarness.idle();
    waitShown(R.id.ACKmText);
    assertEquals("9.0", text(R.id.ACKmText));
    assertTrue(shown(R.id.LabelLargeBatteryIcon)); // the car's long-life mode
    assertFalse(shown(R.id.ChargeStartBtn));
    assertFalse(Utils2.getPreferences(charge).getBoolean(ChargeControl.fnameKey, true));
  }

  /** C1 (CAN-BT): with the adapter linked, reload reads the state over Bluetooth (noted on the date). */
  @Test
  public void canBtReadsTheAdapter() throws Exception {
    open("canbt@users.example", "canbt1234");
    AppHarness.waitForDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitShown(R.id.ACKmText);
    Field f = CoreServiceManager.class.getDeclaredField("_vehicleInfoRecord");
    f.setAccessible(true);
    VehicleInfoRecord car = (VehicleInfoRecord) f.get(CoreServiceManager.getInstance(charge));
    CarAdapter adapter = new CarAdapter(car.getCanBtSerialNumber(), car.getApplicationKey())
        .charge(62, 20.0, true, 2, 60, 54321);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    AppHarness.service().onStartCommand(new Intent(), 0, 1);
    adapter.connect(AppHarness.service(), 15000);
    adapter.identify(15000);
    charge.findViewById(R.id.ReloadBtn).performClick();
    AppHarness.waitFor(() -> adapter.answered(0x31) > 0 && shown(R.id.DisplayRemainingTime), 15000);
    assertTrue(text(R.id.DataDate).endsWith(charge.getString(R.string.strBtDataNote)));
    assertEquals("20", text(R.id.ACKmText));
    assertEquals("01:00", text(R.id.Displaying0_Preserves));
    assertEquals(R.drawable.sb_batt_60_75, // 62 % while charging: the converted SOC's picture
        shadowOf(charge.findViewById(R.id.BeginningImage).getBackground()).getCreatedFromResId());
    adapter.disconnect();
  }

  /** C2: reload asks the car (DCM command) and redraws from what comes back. */
  @Test
  public void reload() {
    open("dcm@users.example", "dcm1234");
    waitShown(R.id.ACKmText);
    charge.latestData = null;
    charge.findViewById(R.id.ReloadBtn).performClick();
    AppHarness.waitFor(() -> charge.latestData != null && shown(R.id.ReloadBtn), 15000);
    assertEquals("15", text(R.id.ACKmText));
  }

  /** C3: start charging: confirm, command, notice kept off, the tab shows charging. */
  @Test
  public void startCharging() {
    open("dcm@users.example", "dcm1234");
    waitShown(R.id.ACKmText);
    charge.findViewById(R.id.ChargeStartBtn).performClick();
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(charge.getString(R.string.strChargeStartDialog), AppHarness.message(confirm));
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AlertDialog notice = AppHarness.waitForDialog(confirm);
    assertEquals(charge.getString(R.string.dlgChargeStartCommand), AppHarness.message(notice));
    notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    AppHarness.idle();
    assertFalse(Utils2.getPreferences(charge)
        .getBoolean("_CHARGE_CONTROL_CHARGE_START_CMD_ALERT_FLAG_KEY_", true));
    waitShown(R.id.DisplayRemainingTime);
    assertEquals("02:00", text(R.id.Displaying0_Preserves));
  }

  /** C3 on an unplugged car: the car reports no charging, so the command ends NG and says so. */
  @Test
  public void startChargingUnpluggedIsNg() {
    open("unplugged@users.example", "unplugged1234");
    waitShown(R.id.ACKmText);
    charge.findViewById(R.id.ChargeStartBtn).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    String ng = charge.getString(R.string.dlgChargeInfoNotAvailable);
    AppHarness.waitFor(() -> ng.equals(AppHarness.message((AlertDialog) ShadowDialog.getLatestDialog())), 15000);
    waitShown(R.id.ReloadBtn); // the redraw after the NG: still stopped, start offered again
    assertTrue(shown(R.id.ChargeStartBtn));
    assertFalse(shown(R.id.DisplayRemainingTime));
  }
}
