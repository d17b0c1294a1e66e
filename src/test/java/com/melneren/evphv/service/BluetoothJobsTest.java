package com.melneren.evphv.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.melneren.econnect.AppHarness;
import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.act.certification.NickNameActivity;
import com.melneren.econnect.act.certification.UserAgreementActivity;
import com.melneren.econnect.act.chargecontrol.ChargeControl;
import com.melneren.evphv.common.generic.IRemoteService;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.record.SrvSetInfoRecord;
import com.melneren.evphv.common.record.VehicleInfoRecord;
import com.melneren.evphv.lib.api.IRealDataListener;
import com.melneren.evphv.lib.api.RealDataManager;
import com.melneren.evphv.lib.core.CoreServiceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.adapter.CarAdapter;
import standin.server.StandInServer;

/** The Bluetooth service jobs B1-B6, from the app's start, with the car adapter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothJobsTest {
  static final String SERIAL = "CB0000000002";
  /** The adapter's application key, as the seed gives it to the car. */
  static final String KEY = "3A7F0C21B94E5D6877A1C3E5F7092B4D";

  private Application app;
  private CarAdapter adapter;

  @Before
  public void setUp() {
    AppHarness.setUp();
    app = RuntimeEnvironment.getApplication();
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
  }

  @After
  public void tearDown() {
    if (adapter != null) {
      adapter.disconnect();
    }
    AppHarness.service().onDestroy();
  }

  /** The service as the screens reach it through their bind. */
  private IRemoteService remote() {
    return IRemoteService.Stub.asInterface(AppHarness.service().onBind(null));
  }

  /**
   * The host's part of the screens' startService (CoreServiceManager.bindService): Robolectric
   * records it; the service created by AppHarness gets the start command a phone would give.
   */
  private void runStartedService() {
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(BluetoothService.class.getName(), started.getComponent().getClassName());
    AppHarness.service().onStartCommand(started, 0, 1);
    AppHarness.idle();
  }

  /** The vehicle record the app holds (CoreServiceManager's). */
  private VehicleInfoRecord car() throws Exception {
    Field f = CoreServiceManager.class.getDeclaredField("_vehicleInfoRecord");
    f.setAccessible(true);
    return (VehicleInfoRecord) f.get(CoreServiceManager.getInstance(app));
  }

  /** Signed in as the CAN-BT owner from the app's start, the service listening, Main shown. */
  private Main signedIn() throws Exception {
    Main main = AppHarness.toMain("canbt@users.example", "canbt1234");
    runStartedService();
    return main;
  }

  /** The adapter linked and identified: the service answers the time. */
  private Calendar linked() {
    adapter = new CarAdapter(SERIAL, KEY);
    adapter.connect(AppHarness.service(), 15000);
    return adapter.identify(5000);
  }

  /** B1: from a screen's bind, the adapter connects, identifies itself and gets the UTC time. */
  @Test
  public void identifiesTheAdapterWithTheTime() throws Exception {
    signedIn();
    Calendar time = linked();
    assertNotNull(time);
    assertTrue(Math.abs(time.getTimeInMillis() - System.currentTimeMillis()) < 60000);
    assertEquals(SERIAL, remote().getConnectedCanBtId());
    assertTrue(remote().isConnectedWithCanBt());
  }

  /** The sequence number the service keeps for the adapter and a data id. */
  private int seq(byte dataId) {
    DbManager db = new DbManager(AppHarness.service());
    db.openDatabase();
    try {
      return db.getTscActualData(SERIAL, dataId);
    } finally {
      db.close();
    }
  }

  /**
   * B1, activation mode: the new owner's CAN-BT registration (user agreement) waits for an adapter;
   * the one that connects gets no time, its id reaches the registration, which subscribes with it.
   */
  @Test
  public void activationModeReportsTheNewAdaptersId() throws Exception {
    AppHarness.login(AppHarness.toLogin(), "newbt@users.example", "newbt1234");
    UserAgreementActivity agreement = AppHarness.next(UserAgreementActivity.class);
    runStartedService();
    agreement.findViewById(R.id.button_agree).performClick();
    AppHarness.waitForDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppHarness.idle();
    adapter = new CarAdapter("CB0000000005", KEY);
    adapter.connect(AppHarness.service(), 15000);
    assertNull(adapter.identify(2000));
    assertEquals(NickNameActivity.class.getName(), AppHarness.nextName());
    assertEquals("CB0000000005", car().getCanBtSerialNumber());
  }

  /** B1/B2 rules: an adapter the phone holds no activated car for gets no time, its uploads no ack. */
  @Test
  public void unknownAdapterIsNotServed() throws Exception {
    signedIn();
    adapter = new CarAdapter("CB0000000005", KEY);
    adapter.connect(AppHarness.service(), 15000);
    assertNull(adapter.identify(2000));
    assertFalse(remote().isConnectedWithCanBt());
    assertEquals(-1, adapter.uploadTrips(new CarAdapter.Trip(1, Calendar.getInstance(), 1.0)));
    assertEquals(0, StandInServer.uploads().size());
  }

  /**
   * Waits until the server stand-in holds n uploads; the phone's GPS meanwhile reports where it
   * is (the service looks for a fix for 10 s before an upload).
   */
  private String upload(int n) {
    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(35.4437);
    here.setLongitude(139.6380);
    here.setAccuracy(8);
    AppHarness.waitFor(() -> {
      here.setTime(System.currentTimeMillis());
      shadowOf(lm).simulateLocation(here);
      return StandInServer.uploads().size() >= n;
    }, 30000);
    return StandInServer.uploads().get(n - 1);
  }

  /**
   * B2: each upload is acked with the last sequence number uploaded of its kind, parsed, and
   * uploaded to the centre with the phone's location; an ACC-off upload ends in a notification.
   */
  @Test
  public void uploadsWhatTheAdapterSends() throws Exception {
    signedIn();
    assertNotNull(linked());
    Calendar end = Calendar.getInstance();
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    nm.cancelAll();
    adapter.charge(40, 9.0, false, 0, 95, 54321);
    assertEquals(0, adapter.uploadAccOff(new CarAdapter.Trip(7, end, 12.5)));
    String accOff = upload(1);
    assertTrue(accOff, accOff.startsWith("/remoteservices/VehicleDataUp?CANBTSerial=" + SERIAL));
    assertTrue(accOff, accOff.contains("35.4437") && accOff.contains("139.638"));
    assertTrue(accOff, accOff.contains("<ChargeInfo>") && accOff.contains("<EcoInfoSeqNum>7<"));
    // the frame's segments as the record splits them: the charge block, the odometer after the
    // drive monitor's subtype, the trip's end (UTC) and its data
    Calendar utc = (Calendar) end.clone();
    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    assertTrue(accOff, accOff.contains("<ChargeInfo>" + "FF".repeat(16) + "000000000000005F"));
    assertTrue(accOff, accOff.contains("<DriveMonitor>000000000000D431</DriveMonitor>"));
    assertTrue(accOff, accOff.contains(String.format("<EcoInfoDateTime>%1$tY %1$tm %1$td T%1$tT<", utc)));
    assertTrue(accOff, accOff.contains("<EcoInfoEcoData>0000007DFFFF"));
    AppHarness.waitFor(() -> seq((byte) 0x81) == 7, 5000);
    AppHarness.waitFor(() -> shadowOf(nm).getNotification(1) != null, 5000);
    assertNotNull(nm.getNotificationChannel(shadowOf(nm).getNotification(1).getChannelId()));

    assertEquals(7, adapter.uploadTrips(new CarAdapter.Trip(8, end, 3.0)));
    assertTrue(upload(2).contains("<EcoInfoSeqNum>8<"));
    assertEquals(0, adapter.uploadWarnings(3, 0x0A21));
    assertTrue(upload(3).contains("<WarningHistoryNo>3<"));
    assertEquals(0, adapter.uploadDiag(5, 0x0C01, 0x0C02));
    assertTrue(upload(4).contains("<DiagHistoryNo>5<"));
    assertEquals(0, adapter.uploadBattery(2, 3600, 25));
    assertTrue(upload(5).startsWith("/remoteservices/RmtBatterySP"));
    // the numbers are kept: the next trip upload is acked with the last trip uploaded
    AppHarness.waitFor(() -> seq((byte) 0x81) == 8, 5000);
    assertEquals(8, adapter.uploadTrips(new CarAdapter.Trip(9, end, 1.0)));
  }

  /**
   * B3: the charge screen asks the adapter (0x31) and shows its answer (0x21), which is also
   * uploaded; real data (0x32 -> 0x22) reaches a RealDataManager listener.
   */
  @Test
  public void answersTheAppsRequests() throws Exception {
    Main main = signedIn();
    assertNotNull(linked());
    adapter.charge(64, 12.5, true, 0b0010, 120, 54321).driving(0, 800, 'P');
    AppHarness.tab(main, R.id.button_setting);
    ChargeControl charge = (ChargeControl) AppHarness.tab(main, R.id.button_cc);
    TextView date = charge.findViewById(R.id.DataDate);
    AppHarness.waitFor(() -> date.getText().toString().endsWith(charge.getString(R.string.strBtDataNote)), 15000);
    assertEquals(1, adapter.answered(0x31));
    assertTrue(((TextView) charge.findViewById(R.id.ACKmText)).getText().toString().startsWith("12"));
    String up = upload(1);
    String info = up.substring(up.indexOf("<ChargeInfo>") + 12, up.indexOf("</ChargeInfo>"));
    assertEquals(368, info.length()); // 23 slots of 8 bytes
    assertEquals("0000000000000078", info.substring(32, 48)); // minutes to full, right-aligned
    assertEquals("FF".repeat(8), info.substring(128, 144)); // a slot with no source

    Map<?, ?>[] got = new Map<?, ?>[1];
    RealDataManager real = CoreServiceManager.getInstance(app).getRealDataManager();
    assertEquals(ResultCode.OK, real.requestUpdate(new IRealDataListener() {
      @Override
      public void onUpdate(Map data, RealDataManager manager) {
        got[0] = data;
        manager.cancelUpdate();
      }

      @Override
      public void onUpdateError(ResultCode code, String message, RealDataManager manager) {
      }
    }));
    AppHarness.waitFor(() -> got[0] != null, 10000);
    assertArrayEquals(new byte[] {0, 0, 3, 32}, (byte[]) got[0].get("engineRpmData"));
    assertArrayEquals(new byte[] {1}, (byte[]) got[0].get("shiftPositionPSignal"));
  }

  /** B4: login and vehicle data kept in the app's evphv.db through the binder calls. */
  @Test
  public void keepsLoginAndVehicleData() throws Exception {
    signedIn();
    assertTrue(app.getDatabasePath("evphv.db").exists());
    DbManager db = new DbManager(AppHarness.service());
    db.openDatabase();
    try {
      assertEquals("canbt@users.example", db.getUserIdByCanBtId(SERIAL));
      assertEquals("canbt1234", db.getPassword("canbt@users.example"));
      assertArrayEquals(new byte[] {0x3A, 0x7F, 0x0C, 0x21}, Arrays.copyOf(db.getEncryptionKey(SERIAL), 4));
      IRemoteService remote = remote();
      assertEquals(0, remote.setNickname("canbt@users.example", "EVPHV000000000002", "Night Blue"));
      assertEquals(0, remote.setSrvSetInfoByType("canbt@users.example", "EVPHV000000000002", "NotificationMail", "on"));
      VehicleInfoRecord car = (VehicleInfoRecord) db.getVehicleInfo("canbt@users.example", new ArrayList()).get(0);
      assertEquals("Night Blue", car.getNickname());
      assertEquals("on", ((SrvSetInfoRecord) car.getSrvSetInfoRecordList().get(0)).getValue());
      assertEquals(0, remote.removeLoginInfoAndVehicleInfo("canbt@users.example", "EVPHV000000000002"));
      assertNull(db.getUserIdByCanBtId(SERIAL));
      assertNull(db.getPassword("canbt@users.example"));
    } finally {
      db.close();
    }
  }

  /**
   * B5: the start alarm (set by the service) reaches StartServiceReceiver, which starts the
   * service and sets the alarm again; with the resident setting off it only sets the alarm. A stop
   * request from another app's service stops it.
   */
  @Test
  public void receiversFollowTheResidentSetting() throws Exception {
    signedIn();
    AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    while (shadowOf(app).getNextStartedService() != null) {
      // the screens' starts
    }
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
    assertNotNull(alarm);
    alarm.operation.send();
    AppHarness.idle();
    assertEquals(BluetoothService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    assertNotNull(shadowOf(am).peekNextScheduledAlarm());

    CoreServiceManager.getInstance(app).getSettingManager().setResidentService(false);
    shadowOf(am).getNextScheduledAlarm().operation.send();
    AppHarness.idle();
    assertNull(shadowOf(app).getNextStartedService());

    app.sendBroadcast(new Intent("com.melneren.evphv.action.STOP_SERVICE").setPackage(app.getPackageName())
        .putExtra("com.melneren.evphv.extra.SENDER_NAME", "com.example.other"));
    AppHarness.idle();
    assertEquals(BluetoothService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    assertFalse(app.getSharedPreferences("com.melneren.evphv.preference", Context.MODE_PRIVATE).getBoolean("activeService", true));
  }

  /** B6: an upload answered E100 logs in again, is sent once more, and the new assertion is kept. */
  @Test
  public void expiredAssertionLogsInAgainAndResends() throws Exception {
    signedIn();
    assertNotNull(linked());
    DbManager db = new DbManager(AppHarness.service());
    db.openDatabase();
    String before = db.getSamlAssertion("canbt@users.example");
    db.close();
    StandInServer.expireAssertions();
    assertEquals(0, adapter.uploadAccOff(new CarAdapter.Trip(4, Calendar.getInstance(), 2.0)));
    assertTrue(upload(1).contains("<EcoInfoSeqNum>4<"));
    AppHarness.waitFor(() -> seq((byte) 0x81) == 4, 5000);
    assertEquals(1, StandInServer.uploads().size());
    db.openDatabase();
    assertNotEquals(before, db.getSamlAssertion("canbt@users.example"));
    db.close();
  }
}
