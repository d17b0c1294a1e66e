/*
 * Drives the first-run flows end to end through AppHarness: splash, registration start, login with
 * its checks, agreement, nickname and the induced screens. Each user is picked from the seeded
 * server so that a single login leads to one branch. Screens follow one another only through
 * next(), which waits for the shown screen to start the next one. Dialogs are found by waiting,
 * since server calls run in the background. One test swaps the default SSL socket factory so the
 * server cannot be reached, and restores it in finally because that default is process-wide.
 */
package com.melneren.econnect.act.certification;

import static com.melneren.econnect.AppHarness.idle;
import static com.melneren.econnect.AppHarness.login;
import static com.melneren.econnect.AppHarness.message;
import static com.melneren.econnect.AppHarness.next;
import static com.melneren.econnect.AppHarness.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melneren.econnect.AppHarness;
import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.Utils2;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** S1-S6: splash, registration, login, user agreement, first nickname, induced screens. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
  @Before
  public void setUp() {
    AppHarness.setUp();
  }

  private static AlertDialog press(Activity a, int id) {
    // The latest dialog is recorded before the click so that a dialog already on screen is not
    // taken for the answer; waitForDialog then waits up to 15 s for a new showing dialog owned by
    // this screen.
    android.app.Dialog before = ShadowDialog.getLatestDialog();
    a.findViewById(id).performClick();
    return waitForDialog(a, before);
  }

  private static AlertDialog latest() {
    // Returns the last AlertDialog created, without waiting, so it only fits where the dialog is
    // already up, as after ok() has idled the looper.
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private static void ok(AlertDialog d) {
    // Presses the positive button, then idles the main looper so that the click's follow-up, such
    // as another dialog or a started screen, has run before the next check.
    d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  /** S1, S2, S3, S4, S5: a new DCM user from the first launch to Main. */
  @Test
  public void newDcmUserRegistersThroughToMain() {
    LoginActivity login = AppHarness.toLogin();
    // GBService.xml is in the app's files dir once the splash and registration start have run,
    // before any login.
    assertTrue(login.getFileStreamPath("GBService.xml").exists());
    ((EditText) login.findViewById(R.id.login_userid)).setText("new@users.example");
    ((EditText) login.findViewById(R.id.login_pass)).setText("wrong1234");
    // A wrong password for this user is refused with errorMessage5; after OK the password field is
    // empty and the button enabled again, so a retry from the same screen works.
    AlertDialog refused = press(login, R.id.login_button);
    assertEquals(login.getString(R.string.errorMessage5), message(refused));
    ok(refused);
    assertEquals("", ((EditText) login.findViewById(R.id.login_pass)).getText().toString());
    assertTrue(login.findViewById(R.id.login_button).isEnabled());
    login(login, "new@users.example", "new1234");

    next(UserAgreementActivity.class).findViewById(R.id.button_agree).performClick();
    NickNameActivity nick = next(NickNameActivity.class);
    EditText name = nick.findViewById(R.id.nickname_input);
    name.setText("");
    // press returns the first dialog the button brings up; the length error is the dialog shown
    // after its OK, which is why it is read with latest().
    ok(press(nick, R.id.nickname_register_button));
    assertEquals(nick.getString(R.string.nickname_error_length), message(latest()));
    // 21 characters is refused like the empty name, while "Silver Arrow" (12 characters) passes.
    name.setText("ABCDEFGHIJKLMNOPQRSTU");
    ok(press(nick, R.id.nickname_register_button));
    assertEquals(nick.getString(R.string.nickname_error_length), message(latest()));
    name.setText("Silver Arrow");
    ok(press(nick, R.id.nickname_register_button));
    ResultNickNameActivity result = next(ResultNickNameActivity.class);
    // The result screen shows the registered name as it was typed.
    assertEquals("Silver Arrow",
        ((TextView) result.findViewById(R.id.result_nickname_text)).getText().toString());
    result.findViewById(R.id.result_nickname_ok).performClick();
    next(Main.class);
  }

  /** S3: the input checks, the portal button; S1: auto-login on the next launch, refused. */
  @Test
  public void loginChecksThenAutoLoginOnNextLaunch() {
    LoginActivity login = AppHarness.toLogin();
    // errorMessage1 answers both an empty id and a password holding '-'; it shows at once, so
    // latest() needs no wait.
    String check = login.getString(R.string.errorMessage1);
    login(login, "", "dcm1234");
    assertEquals(check, message(latest()));
    latest().dismiss();
    login(login, "dcm@users.example", "dcm-1234");
    assertEquals(check, message(latest()));
    // The portal button starts an ACTION_VIEW intent rather than a screen of the app.
    login.findViewById(R.id.login_extra_btn).performClick();
    Intent portal = shadowOf(login).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, portal.getAction());

    ((ToggleButton) login.findViewById(R.id.login_auto_toggle_btn)).setChecked(true);
    // With auto-login on, this login saves the password, so the next launch goes from the splash
    // straight to Main.
    login(login, "dcm@users.example", "dcm1234");
    next(Main.class);
    // Relaunched while the first Main is still current; start() pauses and stops the old
    // controller, as a relaunch would.
    AppHarness.launch();
    next(Main.class);
    // the saved password goes into no backup
    assertEquals(0, login.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_ALLOW_BACKUP);

    // a saved password the centre refuses: the message, then the login screen
    Utils2.getPreferences(login).edit().putString("_LAST_LOGIN_PASSWORD_", "old1234").commit();
    // The saved password old1234 makes the splash's auto-login fail; passing null to waitForDialog
    // accepts any showing dialog of the splash.
    SplashActivity splash = AppHarness.launch();
    AlertDialog refused = waitForDialog(splash, null);
    assertEquals(splash.getString(R.string.login_msg_error_login), message(refused));
    ok(refused);
    next(LoginActivity.class);
  }

  /** S4: disagree -> Login; a contract that ended (E703) -> InducedResign; S6: call dials. */
  @Test
  public void endedContractLeadsToInducedResign() {
    // Disagreeing returns to Login; a second login shows the agreement again, and agreeing for
    // this user leads to InducedResignActivity.
    login(AppHarness.toLogin(), "ended@users.example", "ended1234");
    next(UserAgreementActivity.class).findViewById(R.id.button_disagree).performClick();
    login(next(LoginActivity.class), "ended@users.example", "ended1234");
    next(UserAgreementActivity.class).findViewById(R.id.button_agree).performClick();
    InducedResignActivity resign = next(InducedResignActivity.class);
    // The call button opens the dialer (ACTION_DIAL) rather than placing the call.
    resign.findViewById(R.id.induced_call).performClick();
    Intent dial = shadowOf(resign).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
  }

  /** S1/S3: several cars and none activated (invalid initialization data) -> InducedSupportCenter; S6. */
  @Test
  public void noActivatedCarAmongSeveralLeadsToSupportCenter() {
    login(AppHarness.toLogin(), "twocars@users.example", "twocars1234");
    // This user goes from login straight to the support-centre screen, with no agreement screen in
    // between.
    InducedSupportCenterActivity support = next(InducedSupportCenterActivity.class);
    support.findViewById(R.id.induced_call).performClick();
    assertEquals(Intent.ACTION_DIAL, shadowOf(support).getNextStartedActivity().getAction());
  }

  /** S4, CAN-BT: agree starts the adapter activation; cancelling it returns to Login. */
  @Test
  public void canBtAgreementActivatesTheAdapterAndCancels() {
    login(AppHarness.toLogin(), "newbt@users.example", "newbt1234");
    UserAgreementActivity agreement = next(UserAgreementActivity.class);
    // After OK on the first dialog the activation dialog is the latest; OK on it brings the cancel
    // message, and OK on that returns to Login.
    ok(press(agreement, R.id.button_agree));
    AlertDialog activating = latest();
    assertEquals(agreement.getString(R.string.ua_dialog_activating_canbt_message), message(activating));
    ok(activating);
    assertEquals(agreement.getString(R.string.ua_dialog_can_activation_cancel_message),
        message(latest()));
    ok(latest());
    next(LoginActivity.class);
  }

  /** An SSL socket factory that trusts no certificate: the data centre cannot be reached. */
  private static SSLSocketFactory unreachable() throws Exception {
    // Loaded with null, the key store holds no certificates, so a trust manager built from it
    // accepts no server and every TLS handshake fails.
    KeyStore none = KeyStore.getInstance(KeyStore.getDefaultType());
    none.load(null, null);
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(none);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(null, tmf.getTrustManagers(), null);
    return ssl.getSocketFactory();
  }

  /** S3, S1: the data centre out of reach: the login message, then the splash's retry dialog. */
  @Test
  public void dataCentreOutOfReachThenRetried() throws Exception {
    // Kept so that the real factory can be put back; the default factory is static and used by
    // every HttpsURLConnection created afterwards.
    SSLSocketFactory real = HttpsURLConnection.getDefaultSSLSocketFactory();
    LoginActivity login = AppHarness.toLogin();
    ((ToggleButton) login.findViewById(R.id.login_auto_toggle_btn)).setChecked(true);
    ((EditText) login.findViewById(R.id.login_userid)).setText("dcm@users.example");
    ((EditText) login.findViewById(R.id.login_pass)).setText("dcm1234");
    // Set after the fields are filled and just before the press, so only the login request meets
    // the failing factory.
    HttpsURLConnection.setDefaultSSLSocketFactory(unreachable());
    try {
      AlertDialog failed = press(login, R.id.login_button);
      assertEquals(login.getString(R.string.errorServerInterlock), message(failed));
      ok(failed);
      // Restored before the second login, which must reach the server and lands on Main with
      // auto-login saved.
      HttpsURLConnection.setDefaultSSLSocketFactory(real);
      login(login, "dcm@users.example", "dcm1234");
      next(Main.class);

      HttpsURLConnection.setDefaultSSLSocketFactory(unreachable());
      // The relaunch auto-logs in with the saved password, cannot reach the server and shows
      // splash_msg_error_cfv; the factory is restored before the negative button is pressed, so
      // that button's retry reaches Main.
      SplashActivity splash = AppHarness.launch();
      AlertDialog retry = waitForDialog(splash, null);
      assertEquals(splash.getString(R.string.splash_msg_error_cfv), message(retry));
      HttpsURLConnection.setDefaultSSLSocketFactory(real);
      retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
      next(Main.class);
    } finally {
      // Restored on failure as well, since a failing factory left behind would break every later
      // test in the same JVM.
      HttpsURLConnection.setDefaultSSLSocketFactory(real);
    }
  }
}
