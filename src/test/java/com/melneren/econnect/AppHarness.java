package com.melneren.econnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.RadioButton;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.act.certification.LoginActivity;
import com.melneren.econnect.act.certification.NickNameActivity;
import com.melneren.econnect.act.certification.RegistrationNaviStartActivity;
import com.melneren.econnect.act.certification.ResultNickNameActivity;
import com.melneren.econnect.act.certification.SplashActivity;
import com.melneren.econnect.act.certification.UserAgreementActivity;
import com.melneren.econnect.gbmo.GbmoInterface;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.service.BluetoothService;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/**
 * Shared start of the app for tests and the start command: the stand-in server, the service bound
 * the way a phone binds it, SplashActivity launched and followed screen by screen, Main and a tab.
 * Every test under com.melneren.econnect runs with the real tab shadows, embedded screens seeing
 * their parent ({@link RealParent}), set in src/test/resources/com/melneren/econnect/
 * robolectric.properties: list no tab shadows in @Config.
 */
public final class AppHarness {
  private static ActivityController<? extends Activity> current;
  private static ServiceController<BluetoothService> service;

  private AppHarness() {}

  /**
   * Robolectric's ShadowActivity answers getParent() from a field of its own that only tests set;
   * the tab screens embedded by Main's LocalActivityManager need the parent the framework gave them.
   */
  @Implements(Activity.class)
  public static class RealParent extends ShadowActivity {
    @Implementation
    @Override
    protected Activity getParent() {
      return ReflectionHelpers.getField(realActivity, "mParent");
    }
  }

  /** RealTabShadows.RealTabActivity with {@link RealParent}: tab hosts embedded in Main. */
  @Implements(TabActivity.class)
  public static class RealParentTabActivity extends RealParent {}

  /** RealTabShadows.RealActivityGroup with {@link RealParent}. */
  @Implements(ActivityGroup.class)
  public static class RealParentActivityGroup extends RealParent {}

  /**
   * Puts the stand-in server back to its seed (and starts the Twitter stand-in), grants the permissions a user grants on a phone,
   * creates BluetoothService and registers its binder for the app's bind intent.
   */
  public static void setUp() {
    StandInServer.reset();
    standin.twitter.TwitterStandIn.start();
    newProcess();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
        Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
    // every phone has an ANDROID_ID; the service keys its database with it
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c7d41e8b065");
    Intent bind = new Intent(app, BluetoothService.class);
    service = Robolectric.buildService(BluetoothService.class, bind).create();
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
        new ComponentName(app, BluetoothService.class), service.get().onBind(bind));
    current = null;
  }

  /**
   * Robolectric keeps static fields from test to test; a phone starts each app run in a new
   * process: the process-wide singletons of the app start empty again.
   */
  private static void newProcess() {
    try {
      Constructor<CoreServiceManager> c = CoreServiceManager.class.getDeclaredConstructor();
      c.setAccessible(true);
      setStatic(CoreServiceManager.class, "_instance", c.newInstance());
      for (String f : new String[] {"signature", "serviceKeys", "debuggable"}) {
        setStatic(GbmoInterface.class, f, null);
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private static void setStatic(Class<?> c, String name, Object value)
      throws ReflectiveOperationException {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  /** The service created by {@link #setUp}. */
  public static BluetoothService service() {
    return service.get();
  }

  /** Launches SplashActivity as the launcher does. */
  public static SplashActivity launch() {
    return (SplashActivity) start(Robolectric.buildActivity(SplashActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
  }

  /** A first launch: splash, registration start, its button; the login screen. */
  public static LoginActivity toLogin() {
    launch();
    next(RegistrationNaviStartActivity.class).findViewById(R.id.navi_start_button).performClick();
    return next(LoginActivity.class);
  }

  /** The activity shown now. */
  public static Activity current() {
    return current == null ? null : current.get();
  }

  /**
   * Waits (main looper idled, background tasks given time) until the shown activity starts
   * another one, then shows that one as Android would: the old one paused, the new one created
   * and resumed, the old one stopped (and destroyed when it finished itself).
   */
  public static Activity next() {
    Application app = RuntimeEnvironment.getApplication();
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 15000);
    Intent intent = shadowOf(app).getNextStartedActivity();
    try {
      return start(Robolectric.buildActivity(
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** {@link #next()}, checking the screen's class. */
  @SuppressWarnings("unchecked")
  public static <T extends Activity> T next(Class<T> expected) {
    assertEquals(expected.getName(), nextName());
    return (T) next();
  }

  /** Waits for the shown activity to start another one; that one's class name. */
  public static String nextName() {
    Application app = RuntimeEnvironment.getApplication();
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 15000);
    return shadowOf(app).peekNextStartedActivity().getComponent().getClassName();
  }

  private static Activity start(ActivityController<? extends Activity> next) {
    ActivityController<? extends Activity> old = current;
    if (old != null) {
      old.pause();
    }
    current = next;
    next.setup();
    if (old != null) {
      old.stop();
      if (old.get().isFinishing()) {
        old.destroy();
      }
    }
    idle();
    return next.get();
  }

  /** Runs what is due on the main looper. */
  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Idles the main looper in 10 ms steps of its clock, letting background tasks (AsyncTask,
   * HTTP) run in real time between steps, until the condition holds; fails after timeoutMs.
   */
  public static void waitFor(BooleanSupplier condition, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting");
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    idle();
  }

  /** Waits for a dialog shown after {@code before} (may be null), and returns it. */
  public static AlertDialog waitForDialog(android.app.Dialog before) {
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
        && ShadowDialog.getLatestDialog().isShowing(), 15000);
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /** Waits for a dialog of the given screen other than {@code before} (may be null); returns it. */
  public static AlertDialog waitForDialog(Activity owner, android.app.Dialog before) {
    AlertDialog[] found = new AlertDialog[1];
    waitFor(() -> {
      for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
        android.content.Context c = d.getContext();
        while (c instanceof ContextWrapper && c != owner) {
          c = ((ContextWrapper) c).getBaseContext();
        }
        if (c == owner && d != before && d.isShowing()) {
          found[0] = (AlertDialog) d;
        }
      }
      return found[0] != null;
    }, 15000);
    return found[0];
  }

  /** The text of a dialog's message. */
  public static String message(AlertDialog dialog) {
    return shadowOf(dialog).getMessage().toString();
  }

  /** Types an id and password on the login screen and presses the login button. */
  public static void login(LoginActivity login, String userId, String password) {
    ((EditText) login.findViewById(R.id.login_userid)).setText(userId);
    ((EditText) login.findViewById(R.id.login_pass)).setText(password);
    login.findViewById(R.id.login_button).performClick();
  }

  /**
   * From the first launch to Main for a seeded user: splash, registration start, login with the
   * given id and password; an unlinked car goes through agreement (DCM subscribe), nickname and
   * its result, as a user would.
   */
  public static Main toMain(String userId, String password) {
    login(toLogin(), userId, password);
    if (nextName().equals(UserAgreementActivity.class.getName())) {
      next(UserAgreementActivity.class).findViewById(R.id.button_agree).performClick();
      NickNameActivity nick = next(NickNameActivity.class);
      ((EditText) nick.findViewById(R.id.nickname_input)).setText("My car");
      nick.findViewById(R.id.nickname_register_button).performClick();
      android.app.Dialog confirm = ShadowDialog.getLatestDialog();
      assertNotNull(confirm);
      ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      next(ResultNickNameActivity.class).findViewById(R.id.result_nickname_ok).performClick();
    }
    return next(Main.class);
  }

  /** Presses a tab button of Main (R.id.button_cc, _rc, _cs, _espo, _setting); the tab's activity. */
  public static Activity tab(Main main, int buttonId) {
    ((RadioButton) main.findViewById(buttonId)).setChecked(true);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    return main.getLocalActivityManager().getCurrentActivity();
  }

  /** The screen a tab host shows now, checked to be of the given class. */
  public static <T extends Activity> T shown(ActivityGroup tab, Class<T> screen) {
    idle();
    Activity now = tab.getLocalActivityManager().getCurrentActivity();
    assertEquals(screen, now.getClass());
    return screen.cast(now);
  }

  /** The text of a TextView of a screen. */
  public static String text(Activity screen, int id) {
    return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
  }
}
