/*
 * Checks Main after a seeded user logs in. Each tab button swaps the one embedded screen, and a
 * tab's screen is destroyed once left. The overlay blocks input while Main is disabled. Back stops
 * BluetoothService only after resident service is turned off. Each test starts from
 * AppHarness.setUp, so server data, app singletons and the bound service are fresh. The CAN-BT
 * user differs only in the hidden climate tab.
 */
package com.melneren.econnect.act;

import static com.melneren.econnect.AppHarness.tab;
import static com.melneren.econnect.AppHarness.toMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.melneren.econnect.AppHarness;
import com.melneren.econnect.R;
import com.melneren.econnect.act.chargecontrol.ChargeControl;
import com.melneren.econnect.act.chargingstation.StationTabActivity;
import com.melneren.econnect.act.espo.EspoTabActivity;
import com.melneren.econnect.act.remoteclimate.RemoteClimateTabActivity;
import com.melneren.econnect.act.setting.SettingTabActivity;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.service.BluetoothService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S7: Main's tabs, the overlay, Back. */
@RunWith(RobolectricTestRunner.class)
public class StartMainTest {
  @Before
  public void setUp() {
    // Must run before every test: it resets the server seed and the process-wide singletons that
    // Robolectric would otherwise carry over from the previous test.
    AppHarness.setUp();
  }

  @Test
  public void fiveTabsOneAtATimeOverlayAndBack() {
    Main main = toMain("dcm@users.example", "dcm1234");
    // ChargeControl is the screen Main embeds first, before any tab button is pressed.
    assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ChargeControl);
    assertEquals(View.VISIBLE, main.findViewById(R.id.button_rc).getVisibility());
    Activity climate = tab(main, R.id.button_rc);
    assertTrue(climate instanceof RemoteClimateTabActivity);
    assertTrue(tab(main, R.id.button_cs) instanceof StationTabActivity);
    assertTrue(tab(main, R.id.button_espo) instanceof EspoTabActivity);
    assertTrue(tab(main, R.id.button_setting) instanceof SettingTabActivity);
    // After four switches the widget still holds one tab, so a switch replaces the tab rather than
    // adding one per button.
    assertEquals(1, main.getTabHost().getTabWidget().getTabCount());
    assertTrue(tab(main, R.id.button_cc) instanceof ChargeControl);
    // Going back to the charge tab destroyed the climate screen from the first switch, so a
    // reference kept to a left tab must not be used again.
    assertTrue(climate.isDestroyed());
    assertTrue(main.findViewById(R.id.button_cs).isEnabled());

    // setDisabled(true) shows a clickable overlay, so taps land on it and not on the views
    // beneath; false hides it with GONE rather than INVISIBLE.
    main.setDisabled(true);
    View overlay = main.findViewById(R.id.overlay);
    assertEquals(View.VISIBLE, overlay.getVisibility());
    assertTrue(overlay.isClickable());
    main.setDisabled(false);
    assertEquals(View.GONE, overlay.getVisibility());

    // resident service (the default): Back leaves the service running
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    // getNextStoppedService is null when no service stop was recorded, which proves the first Back
    // stopped nothing.
    assertNull(shadowOf(main.getApplication()).getNextStoppedService());
    CoreServiceManager.getInstance(main).getSettingManager().setResidentService(false);
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    // The second Back runs with resident service off and must record a stop of BluetoothService.
    assertEquals(BluetoothService.class.getName(),
        shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
  }

  @Test
  public void canBtCarHasNoClimateTab() {
    Main main = toMain("canbt@users.example", "canbt1234");
    // For a CAN-BT car the climate button is GONE, so tab(main, R.id.button_rc) has nothing to
    // press in this case.
    assertEquals(View.GONE, main.findViewById(R.id.button_rc).getVisibility());
  }
}
