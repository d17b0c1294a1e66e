/*
 * Drives the charging-station tab from login to its detail screens under Robolectric, against a
 * local server and shadowed Android services. start() logs in as the DCM user, opens the tab,
 * resolves the map screen and its map view, and blocks until the first station search has
 * finished. That leaves the shared fields main, tab, map and mapView ready for every test, which
 * then acts through synthetic touches, key events, toggle buttons and clicks. Results are read
 * back from overlays at fixed slots (0 range circle, 2 stations, 3 car, 4 own location), the map
 * centre, list rows, dialogs and recorded intents.
 */
package com.melneren.econnect.act.chargingstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;
import com.melneren.econnect.AppHarness;
import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Charging-station tab jobs M1-M13 from the start (DCM car at Tokyo Station), against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StationsJobsTest {
  private Main main;
  private StationTabActivity tab;
  private StationMapActivity map;
  /**
   * The map view is child 0 of the R.id.map container; its overlays are read by fixed index, so a
   * change in the app's overlay order breaks most tests here.
   */
  private StationMapView mapView;

  @Before
  public void start() {
    AppHarness.setUp();
    // This login's car is the one the assertions place at 35.6812 N, 139.7671 E with 15 km of EV
    // range and the nickname "My Car".
    main = AppHarness.toMain("dcm@users.example", "dcm1234");
    tab = (StationTabActivity) AppHarness.tab(main, R.id.button_cs);
    map = shown(StationMapActivity.class);
    mapView = (StationMapView) ((ViewGroup) map.findViewById(R.id.map)).getChildAt(0);
    // Both conditions are needed: the stations overlay can already sit in slot 2 while the first
    // search is still loading. The wait fails after 15 seconds.
    AppHarness.waitFor(() -> mapView.getOverlays().get(2) instanceof StationsOverlay
        && map.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE, 15000);
  }

  private <T extends Activity> T shown(Class<T> screen) {
    // Returns the activity of this class hosted under the tab. Tests call it both to fetch a
    // screen and to check that navigation has landed on it.
    return AppHarness.shown(tab, screen);
  }

  private static String string(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  private List<String> stationNames() {
    List<String> names = new ArrayList<>();
    // Reads the overlay's filtered list, so the names reflect the toggle filters. The order is the
    // overlay's own, which is why some tests sort the result before comparing.
    for (Object s : ((StationsOverlay) mapView.getOverlays().get(2)).getStationDataListFiltered()) {
      names.add(((StationMarkerData) s).getAddress());
    }
    return names;
  }

  private static double degrees(int e6) {
    // Map coordinates are integer microdegrees: 35681200 becomes 35.6812.
    return e6 / 1e6;
  }

  private void assertCenter(double lat, double lon) {
    GeoPoint c = mapView.getMapCenter();
    // A tolerance of 1e-4 degrees, about 11 m of latitude, absorbs rounding from the integer
    // centre and from pixel-based panning.
    assertEquals(lat, degrees(c.getLatitudeE6()), 1e-4);
    assertEquals(lon, degrees(c.getLongitudeE6()), 1e-4);
  }

  private void touch(int action, float x, float y) {
    // Down time and event time are the same instant, with no meta keys held.
    long t = SystemClock.uptimeMillis();
    mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
  }

  /** A drag by (dx, dy) pixels, then the refresh the map view schedules a second later. */
  private void drag(float dx, float dy) {
    float x = mapView.getWidth() / 2f;
    float y = mapView.getHeight() / 2f;
    touch(MotionEvent.ACTION_DOWN, x, y);
    // A halfway move before the final one gives the view two move events, as a real finger would,
    // before it lifts at the full offset: a 100 px drag moves 50 px and then 100 px.
    touch(MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
    touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
    touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    // Waits on wall-clock time rather than a view state: the condition only turns true after 1.3
    // s, past the view's one-second refresh delay, with 5 s as the cap.
    long end = System.currentTimeMillis() + 1300;
    AppHarness.waitFor(() -> System.currentTimeMillis() > end, 5000);
  }

  private void waitUpdated() {
    AppHarness.waitFor(
        () -> map.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE, 15000);
  }

  private AlertDialog dialog() {
    // Runs pending main-looper work first, so a dialog shown from a posted task is already the
    // latest one.
    AppHarness.idle();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  @Test
  public void m1CarAndRangeCircleFromLatestData() {
    assertTrue(mapView.getOverlays().get(3) instanceof VehicleOverlay);
    VehicleOverlay car = (VehicleOverlay) mapView.getOverlays().get(3);
    assertEquals(35.6812, car.getLatitude(), 1e-9);
    assertEquals(139.7671, car.getLongitude(), 1e-9);
    assertCenter(35.6812, 139.7671);
    // a PHV: the range circle (15.5 km) sits in slot 0, under the markers
    assertTrue(mapView.getOverlays().get(0) instanceof CircularOverlay);
    assertEquals(15000f, car.radiusMeters, 1f);
    assertEquals("15", text(map, R.id.evRange));
    assertEquals("km", text(map, R.id.evRangeUnit));
  }

  @Test
  public void m2StationsAroundThePointAgainAfterA5kmPan() {
    assertEquals(List.of("Central Parking Charger", "Harbor Quick Charge"), stationNames());
    // The same Calendar object is kept: a new search replaces it, so assertSame below proves that
    // no search ran.
    Calendar searched = tab.getSelectedTime();
    // zoom 12 at 35.7N: about 31 m a pixel; 100 px is about 3 km: no new search
    drag(100, 0);
    // INVISIBLE, not GONE, is the state the progress bar rests in when nothing is loading.
    assertEquals(View.INVISIBLE, map.findViewById(R.id.progressBar).getVisibility());
    assertSame(searched, tab.getSelectedTime());
    // zoomed out to 5, a drag of 100 px to the east moves the map some 390 km west, near Osaka
    mapView.getController().setZoom(5);
    drag(100, 0);
    waitUpdated();
    // Sorted because the overlay's order for this area differs from alphabetical.
    assertEquals(List.of("Riverside Charge Point", "Station Square EV"), sorted(stationNames()));
  }

  private static List<String> sorted(List<String> l) {
    List<String> s = new ArrayList<>(l);
    java.util.Collections.sort(s);
    return s;
  }

  @Test
  public void m3PlaceSearchMovesTheMapAndSearchesThere() {
    map.findViewById(R.id.search).performClick();
    assertEquals(View.VISIBLE, map.findViewById(R.id.searchPanel).getVisibility());
    EditText input = map.findViewById(R.id.searchInput);
    input.setText("osaka castle");
    // Only an Enter key-up is sent. The search panel hides at once, before any result arrives.
    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    assertEquals(View.INVISIBLE, map.findViewById(R.id.searchPanel).getVisibility());
    // Waits first for an Osaka-area station to appear, then for loading to end, and only then
    // checks the centre.
    AppHarness.waitFor(() -> stationNames().contains("Station Square EV"), 15000);
    waitUpdated();
    assertCenter(34.6873, 135.5262);
    assertEquals(List.of("Riverside Charge Point", "Station Square EV"), sorted(stationNames()));

    // no such place: its message, the map stays
    map.findViewById(R.id.search).performClick();
    input.setText("nowhere at all");
    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    // No dialog has been shown in this test before, so any non-null latest dialog here is the
    // error message.
    AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null, 15000);
    assertEquals(string(R.string.errMsg_N08891), AppHarness.message(dialog()));
    // The failed search leaves the centre where the first search put it.
    assertCenter(34.6873, 135.5262);
  }

  @Test
  public void m4MarkerFilters() {
    ((ToggleButton) map.findViewById(R.id.gstationFilter)).setChecked(false);
    // With the gstation filter off, only the station that filter does not cover is left. Turning
    // normal off as well empties the list, and turning gstation back on shows only its own
    // station.
    assertEquals(List.of("Central Parking Charger"), stationNames());
    ((ToggleButton) map.findViewById(R.id.normalFilter)).setChecked(false);
    assertEquals(List.of(), stationNames());
    ((ToggleButton) map.findViewById(R.id.gstationFilter)).setChecked(true);
    assertEquals(List.of("Harbor Quick Charge"), stationNames());
    // the filters leave the map where it is
    assertCenter(35.6812, 139.7671);
  }

  @Test
  public void m5FocusOnSelfThenOnTheCar() {
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(35.4437);
    here.setLongitude(139.6380);
    here.setAccuracy(50);
    here.setTime(System.currentTimeMillis());
    // The simulated fix has 50 m accuracy and the current time. The location manager from the
    // map's context is shadowed, so the map receives it as a real fix.
    shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    AppHarness.idle();
    // The own-location overlay appears in slot 4, but the map stays on the car while the focus
    // toggle is checked.
    assertTrue(mapView.getOverlays().get(4) instanceof SelfLocationOverlay);
    assertCenter(35.6812, 139.7671);

    ((ToggleButton) map.findViewById(R.id.focus)).setChecked(false);
    // Unchecking focus recentres on the own location at once; the station search for that area
    // follows, hence waitUpdated before the names are read.
    assertCenter(35.4437, 139.6380);
    waitUpdated();
    assertEquals("Harbor Quick Charge", stationNames().get(0));
    ((ToggleButton) map.findViewById(R.id.focus)).setChecked(true);
    assertCenter(35.6812, 139.7671);
    waitUpdated();
    assertEquals("Central Parking Charger", stationNames().get(0));
  }

  @Test
  public void m6UpdateLoadsTheCarAndStationsAgain() {
    // The car overlay and the search time are kept so the test can show that update replaced both.
    Overlay before = mapView.getOverlays().get(3);
    Calendar searched = tab.getSelectedTime();
    map.findViewById(R.id.update).performClick();
    // The range label is reset to "-" as soon as update is clicked, before the new data arrives.
    assertEquals("-", text(map, R.id.evRange));
    AppHarness.waitFor(() -> mapView.getOverlays().get(3) instanceof VehicleOverlay
        && tab.getSelectedTime() != searched, 15000);
    waitUpdated();
    assertNotSame(before, mapView.getOverlays().get(3));
    assertEquals("15", text(map, R.id.evRange));
    assertEquals(2, stationNames().size());
  }

  @Test
  public void m7ZoomButtons() {
    // the map's own zoom buttons, which report to its zoom buttons controller's listener
    ViewGroup controls = (ViewGroup) mapView.getChildAt(0);
    // One click in and two clicks out must end one level below the start: zoom + 1, then zoom,
    // then zoom - 1.
    int zoom = mapView.getZoomLevel();
    View zoomIn = null;
    View zoomOut = null;
    for (int i = 0; i < controls.getChildCount(); i++) {
      View v = controls.getChildAt(i);
      // Buttons are matched by the entry name of each child's resource id, not by position in the
      // controls container.
      String name = v.getResources().getResourceEntryName(v.getId());
      if (name.equals("zoomIn")) {
        zoomIn = v;
      } else if (name.equals("zoomOut")) {
        zoomOut = v;
      }
    }
    zoomIn.performClick();
    assertEquals(zoom + 1, mapView.getZoomLevel());
    zoomOut.performClick();
    zoomOut.performClick();
    assertEquals(zoom - 1, mapView.getZoomLevel());
  }

  /** Taps the marker of the station at (lat, lon) (its marker's bottom centre is on the point). */
  private StationDetailActivity tapStation(double lat, double lon) {
    // Projects the station's coordinates to screen pixels under the current zoom and centre;
    // passing null lets toPixels create the Point.
    android.graphics.Point p = mapView.getProjection()
        .toPixels(new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6)), null);
    // The marker's bottom centre sits on the point, so tapping 8 px above lands on the marker
    // body.
    touch(MotionEvent.ACTION_DOWN, p.x, p.y - 8);
    touch(MotionEvent.ACTION_UP, p.x, p.y - 8);
    return shown(StationDetailActivity.class);
  }

  private Intent started() {
    AppHarness.idle();
    // getNextStartedActivity removes the intent it returns, so each call checks exactly one
    // launch; idling first lets the click's work finish.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test
  public void m8ListSortedByDistance() {
    map.findViewById(R.id.searchBtn).performClick();
    StationListActivity list = shown(StationListActivity.class);
    ListView rows = list.findViewById(R.id.stationListView);
    assertEquals(2, rows.getAdapter().getCount());
    List<String> seen = new ArrayList<>();
    for (int i = 0; i < 2; i++) {
      View row = rows.getAdapter().getView(i, null, rows);
      seen.add(text(row, R.id.cs_item_txt_address) + " " + text(row, R.id.cs_item_txt_distance)
          + " " + text(row, R.id.cs_item_txt_unit));
    }
    // from the map's centre, the car at Tokyo Station
    assertEquals(List.of("Central Parking Charger 0.2 km", "Harbor Quick Charge 27.8 km"), seen);
    assertEquals("My Car", text(list, R.id.nicknameBar));
    list.findViewById(R.id.mapButton).performClick();
    shown(StationMapActivity.class);
  }

  /** M8 for a car whose range comes in miles: the distances in miles. */
  @Test
  public void m8ListInMilesForAMilesCar() {
    // The query is set before the list opens. 17.3 miles matches the 27.8 km of the second row in
    // the km test (27.8 / 1.609 ≈ 17.3).
    tab.setQuery("Mile");
    map.findViewById(R.id.searchBtn).performClick();
    ListView rows = shown(StationListActivity.class).findViewById(R.id.stationListView);
    View row = rows.getAdapter().getView(1, null, rows);
    assertEquals("17.3 miles", text(row, R.id.cs_item_txt_distance) + " " + text(row, R.id.cs_item_txt_unit));
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private static String text(Activity screen, int id) {
    return AppHarness.text(screen, id);
  }

  @Test
  public void m9TapOnAMarkerShowsTheStation() {
    StationDetailActivity detail = tapStation(35.6800, 139.7690);
    assertEquals("Central Parking Charger", text(detail, R.id.title));
    assertEquals("Level 1: 2 ( 1 with cord )", text(detail, R.id.count));
    assertEquals("0311110001", text(detail, R.id.phone_number));
    assertEquals("http://station.example/st001", text(detail, R.id.url));
    assertEquals("1-1 Marunouchi, Chiyoda", text(detail, R.id.address));
    assertEquals("0:00-24:00\nfree", text(detail, R.id.detail));
    // The info view stays GONE for a station with no extra information.
    assertEquals(View.GONE, detail.findViewById(R.id.info).getVisibility());
    assertEquals("My Car", text(detail, R.id.nickname));
    // Back goes to the screen it came from
    detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    shown(StationMapActivity.class);
  }

  @Test
  public void m10CallAndWebsite() {
    StationDetailActivity detail = tapStation(35.6800, 139.7690);
    detail.findViewById(R.id.phone_number).performClick();
    Intent dial = started();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:0311110001", dial.getDataString());
    detail.findViewById(R.id.station_detail_second_button).performClick();
    // The second button dials the same number as a tap on the phone text.
    assertEquals("tel:0311110001", started().getDataString());
    detail.findViewById(R.id.url).performClick();
    Intent web = started();
    assertEquals(Intent.ACTION_VIEW, web.getAction());
    assertEquals("http://station.example/st001", web.getDataString());
  }

  @Test
  public void m11BackToTheMapAtTheStation() {
    ((ToggleButton) map.findViewById(R.id.gstationFilter)).setChecked(false);
    map.findViewById(R.id.searchBtn).performClick();
    StationListActivity list = shown(StationListActivity.class);
    ListView rows = list.findViewById(R.id.stationListView);
    // The click uses a freshly built row view with position 0 and id 0; the list's item listener
    // opens the detail screen.
    rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
    StationDetailActivity detail = shown(StationDetailActivity.class);
    assertEquals("Central Parking Charger", text(detail, R.id.title));
    // The first button returns to the map and centres it on the station, not on the car.
    detail.findViewById(R.id.station_detail_first_button).performClick();
    shown(StationMapActivity.class);
    assertCenter(35.6800, 139.7690);
  }

  @Test
  public void m12InformationScreen() {
    map.findViewById(R.id.infomation).performClick();
    StationInfomationActivity info = shown(StationInfomationActivity.class);
    info.findViewById(R.id.backButton).performClick();
    shown(StationMapActivity.class);
  }

  /** The send-destination button, then the option at this index of its list. */
  private void send(StationDetailActivity detail, int option) {
    detail.findViewById(R.id.station_detail_forward_button).performClick();
    AlertDialog options = dialog();
    // The list always has three options: 0 opens the navigation app, 1 sends to the car navigation
    // over Bluetooth, 2 stores a location memo.
    assertEquals(3, options.getListView().getAdapter().getCount());
    shadowOf(options).clickOnItem(option);
    AppHarness.idle();
  }

  private static void install(String pkg, int versionCode) {
    android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
    info.packageName = pkg;
    // Only versionCode is checked by the app: this test shows 16 counts as too old and 17 starts
    // navigation.
    info.versionCode = versionCode;
    info.applicationInfo = new android.content.pm.ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    // Registering the package with the shadow package manager makes it visible to the app's
    // installed-app check.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
  }

  @Test
  public void m13NavigationAppOrItsStorePage() {
    StationDetailActivity detail = tapStation(35.6800, 139.7690);
    send(detail, 0);
    AlertDialog missing = dialog();
    assertEquals(string(R.string.station_navi_missing), AppHarness.message(missing));
    missing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Both the missing-app and the too-old-app dialogs send the positive button to the same store
    // search for the package.
    assertEquals("market://search?q=pname:jp.co.toyota_ms.TcSpNavi", started().getDataString());

    install("jp.co.toyota_ms.TcSpNavi", 16);
    send(detail, 0);
    AlertDialog old = dialog();
    assertEquals(string(R.string.station_navi_old), AppHarness.message(old));
    old.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertEquals("market://search?q=pname:jp.co.toyota_ms.TcSpNavi", started().getDataString());

    install("jp.co.toyota_ms.TcSpNavi", 17);
    send(detail, 0);
    // With version 17 installed, no dialog appears and the app is started directly.
    Intent navi = started();
    assertEquals("jp.co.toyota_ms.TcSpNavi.activity.LoginSplashActivity",
        navi.getComponent().getClassName());
    assertEquals("navigate", navi.getStringExtra("mode"));
    assertEquals("Central Parking Charger",
        new String(navi.getByteArrayExtra("dname"), java.nio.charset.StandardCharsets.UTF_8));
    assertEquals("35.6800", navi.getStringExtra("dlat"));
    assertEquals("139.7690", navi.getStringExtra("dlon"));
    assertEquals("0311110001", navi.getStringExtra("dtel"));
  }

  @Test
  public void m13CarNavigationOverBluetoothOpp() throws Exception {
    StationDetailActivity detail = tapStation(35.6800, 139.7690);
    android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
    // With Bluetooth off, the send stops at a message and starts nothing.
    shadowOf(bt).setEnabled(false);
    send(detail, 1);
    assertEquals(string(R.string.station_bt_off), AppHarness.message(dialog()));

    // Bluetooth on, paired with the car navigation, the phone's Bluetooth share screen present
    shadowOf(bt).setEnabled(true);
    // One bonded device stands for the paired car navigation.
    shadowOf(bt).setBondedDevices(java.util.Set.of(bt.getRemoteDevice("00:11:22:33:44:55")));
    install("com.android.bluetooth", 1);
    android.content.pm.ActivityInfo share = new android.content.pm.ActivityInfo();
    share.packageName = "com.android.bluetooth";
    share.name = "com.android.bluetooth.opp.BluetoothOppLauncherActivity";
    // Registering the share activity lets the app resolve the Bluetooth share screen and address
    // its intent to it.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(share);
    send(detail, 1);
    Intent sent = started();
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    assertEquals(share.name, sent.getComponent().getClassName());
    // the file is private to the app: the sending app reads it through a content: URI it is granted
    android.net.Uri file = sent.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", file.getScheme());
    assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    // Reads the shared file back through the same content URI the receiving app gets. KML writes
    // coordinates as longitude,latitude, so 139.7690 comes first.
    String kml = new String(detail.getContentResolver().openInputStream(file).readAllBytes(),
        java.nio.charset.StandardCharsets.UTF_8);
    assertTrue(kml, kml.contains("<coordinates>139.7690,35.6800</coordinates>"));
    assertTrue(kml, kml.contains("<name>Central Parking Charger</name>"));
    assertTrue(kml, kml.contains("<phoneNumber>0311110001</phoneNumber>"));
  }

  @Test
  public void m13LocationMemoThroughTheDataCentre() {
    StationDetailActivity detail = tapStation(35.6800, 139.7690);
    // a data centre answering an HTTP error gives the general message and stores nothing
    standin.server.StandInServer.failNext(500, 1);
    // The latest dialog is kept so waitForDialog waits for a newer one, not the one already shown.
    android.app.Dialog failed = ShadowDialog.getLatestDialog();
    send(detail, 2);
    assertEquals(string(R.string.station_memo_failed), AppHarness.message(AppHarness.waitForDialog(failed)));
    // Eleven sends after the failure: the failed send stored nothing, so sends 1 to 10 are stored
    // and the eleventh finds the user's memos full.
    for (int i = 1; i <= 11; i++) {
      android.app.Dialog before = ShadowDialog.getLatestDialog();
      send(detail, 2);
      String message = AppHarness.message(AppHarness.waitForDialog(before));
      // the stand-in keeps 10 memos a user
      assertEquals(string(i <= 10 ? R.string.station_memo_done : R.string.station_memo_full), message);
    }
  }
}
