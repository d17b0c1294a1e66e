/*
 * Drives the eco-drive tab end to end under Robolectric. Each test logs in through AppHarness,
 * opens the tab and waits for the home screen's progress bar to go away. It then works the
 * dashboard, history, ranking and challenge screens and checks the texts, dialogs and intents they
 * produce. Shown dialogs and started intents come from Robolectric's process-wide records, so
 * helpers pick the last matching dialog and drain the started-activity queue to reach the newest
 * intent. The new-month prompt hangs on the "_CALCULATEDDATETIME_" preference, which tests write
 * before opening the tab so that the stored value differs from the dashboard's status summary.
 */
package com.melneren.econnect.act.espo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.view.View;
import android.widget.TextView;

import com.melneren.econnect.AppHarness;
import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/** Eco-drive tab jobs E1-E5 from the start, against the server stand-in's /remoteservices/espo. */
@RunWith(RobolectricTestRunner.class)
public class EspoJobsTest {
  /**
   * Set by openTab for each test; home is the first screen the tab's local activity manager shows,
   * cast to the eco-drive home screen.
   */
  private Main main;
  private EspoTabActivity tab;
  private EspoHomeActivity home;

  @Before
  public void start() {
    AppHarness.setUp();
  }

  private void openTab() {
    // Default account for most tests; the round-efficiency test logs in with a different account
    // through the two-argument form.
    openTab("dcm@users.example", "dcm1234");
  }

  private void openTab(String userId, String password) {
    main = AppHarness.toMain(userId, password);
    tab = (EspoTabActivity) AppHarness.tab(main, R.id.button_espo);
    // The tab hosts its screens as local activities, and right after opening the current one must
    // be the home screen, or this cast fails.
    home = (EspoHomeActivity) tab.getLocalActivityManager().getCurrentActivity();
    loaded();
  }

  private void loaded() {
    // Loading counts as done once the progress bar is no longer VISIBLE (GONE and INVISIBLE both
    // pass), polled for up to 15 seconds.
    AppHarness.waitFor(() -> home.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE, 15000);
  }

  /** The last shown dialog whose message starts so. */
  private static AlertDialog dialog(String start) {
    // The scan runs to the end so the latest match wins: two shown dialogs starting with the same
    // text yield the second. Null is returned when none match.
    AlertDialog found = null;
    for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
      if (d instanceof AlertDialog && AppHarness.message((AlertDialog) d).startsWith(start)) {
        found = (AlertDialog) d;
      }
    }
    return found;
  }

  private static int dialogs(String start) {
    int n = 0;
    for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
      // Counts every shown match, so a prompt raised twice gives 2, which is how a repeated prompt
      // is detected.
      n += d instanceof AlertDialog && AppHarness.message((AlertDialog) d).startsWith(start) ? 1 : 0;
    }
    return n;
  }

  private static String text(android.app.Activity a, int id) {
    // Assumes the id belongs to a TextView; any other view type throws ClassCastException here.
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** E1: last trip, this month, rankings and badges from the server; reload; help. */
  @Test
  public void dashboardShowsTheServersData() {
    openTab();
    // Kept so that the reload can be detected by object identity: the screen holds a new
    // EcoDriveStatus instance only after a fresh download.
    EcoDriveStatus data = home.getDashboardData();
    // The expected values (name, score 78, efficiency 31.2) are what the server's espo reply gives
    // this account.
    assertEquals("My Car", text(home, R.id.tv_name));
    assertEquals("78", text(home, R.id.TextView_title));
    assertEquals("31.2", text(home, R.id.TextView_value1));
    assertTrue(text(home, R.id.TextView_value3).matches("\\d+"));
    assertEquals(String.valueOf(data.getBadgeNum()), text(home, R.id.TextView_value6));
    assertTrue(data.getBadgeNum() > 0);
    assertTrue(text(home, R.id.tv_title).length() > 0);
    // A badge image is drawn as a background, both on the status badge frame and on the last child
    // added to fl_base.
    assertNotNull(home.findViewById(R.id.fl_status_badge).getBackground());
    android.view.ViewGroup base = (android.view.ViewGroup) home.findViewById(R.id.fl_base);
    assertNotNull(base.getChildAt(base.getChildCount() - 1).getBackground());

    home.findViewById(R.id.btn_reload).performClick();
    // Both conditions are needed: a new reference shows the download replaced the data, and a
    // positive badge count shows it was filled in.
    AppHarness.waitFor(() -> home.getDashboardData() != data && home.getDashboardData().getBadgeNum() > 0, 15000);
    assertEquals("78", text(home, R.id.TextView_title));

    home.onInfoBtn(null);
    assertNotNull(dialog(home.getString(R.string.MSG05002_395A)));
  }

  /** E1: a month's efficiency of 20.0 is shown as such, not as a month without driving. */
  @Test
  public void roundMonthlyEfficiencyIsShown() {
    openTab("canbt@users.example", "canbt1234");
    // A monthly value of exactly 20.0 must still appear as text and stay visible.
    assertEquals("20.0", text(home, R.id.TextView_value2));
    assertEquals(View.VISIBLE, home.findViewById(R.id.TextView_value2).getVisibility());
  }

  /** E1: a new monthly summary prompts once; OK downloads the dashboard again. */
  @Test
  public void newMonthPromptReloads() {
    // An old stored summary time makes the freshly downloaded summary look new, so the prompt
    // appears as soon as the tab loads.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("_CALCULATEDDATETIME_", "2000 01 01 T00:00:00").commit();
    openTab();
    AlertDialog prompt = dialog("The results of last month are in.");
    assertNotNull(prompt);
    EcoDriveStatus shown = home.getDashboardData();
    prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppHarness.waitFor(() -> home.getDashboardData() != shown && home.getDashboardData().getBadgeNum() > 0, 15000);
    // Exactly one prompt over the whole run: the reload triggered by OK must not raise it again.
    assertEquals(1, dialogs("The results of last month are in."));
    // After OK, the stored key holds the current status summary, which is what keeps the prompt
    // from coming back.
    assertEquals(home.getDashboardData().getStatusSummary(), PreferenceManager
        .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("_CALCULATEDDATETIME_", ""));
  }

  /** The screen the eco-drive tab shows now. */
  private android.app.Activity shown() {
    // Runs queued work first so that a screen switch posted by the last click has landed before
    // the current activity is read.
    AppHarness.idle();
    return tab.getLocalActivityManager().getCurrentActivity();
  }

  /** The intent the app started last, after dropping the older ones. */
  private static Intent started() {
    Intent last = null;
    // getNextStartedActivity pops the queue, so looping until null empties it and returns the
    // newest intent, or null if none was started; calling it once before an action clears older
    // intents.
    for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
      last = i;
    }
    return last;
  }

  private static String monthName(android.app.Activity a, int month) {
    // Month labels are looked up by resource name, e.g. March gives CTL05021_3.
    return a.getString(a.getResources().getIdentifier("CTL05021_" + month, "string", a.getPackageName()));
  }

  /** E2: the score button opens six months of bars and this month's daily rows; a month is chosen. */
  @Test
  public void historyShowsMonthsAndDays() {
    openTab();
    home.onEcoDriveScore(null);
    EspoHistoryActivity history = (EspoHistoryActivity) shown();
    assertEquals(1, history.viewMode);
    // Calendar.MONTH is zero-based, hence the +1 (January is 0, so it becomes 1).
    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    // The sixth bar is the current month.
    assertEquals(monthName(history, month), text(history, R.id.txtMonthScore6));
    assertEquals(View.VISIBLE, history.findViewById(R.id.imgEcoDrive6).getVisibility());
    assertEquals("78", text(history, R.id.tblScoreValue1));
    assertEquals("31.2", text(history, R.id.tblCostValue1));
    assertEquals(View.VISIBLE, history.findViewById(R.id.tblListRow1).getVisibility());

    ((RadioButton) history.findViewById(R.id.btnMonthScore5)).setChecked(true);
    // Bar 5 is the month before the current one; in January it wraps to 12.
    assertEquals(String.valueOf(month == 1 ? 12 : month - 1), text(history, R.id.txtEcoDriveRoll1));
  }

  /** E3: own rank for this month, the graph and the list of every ranked driver. */
  @Test
  public void rankingShowsOwnRankAndList() {
    openTab();
    home.onElectricalCostRank(null);
    EspoRankingActivity ranking = (EspoRankingActivity) shown();
    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    assertEquals("Month " + month, text(ranking, R.id.txtViewTotalRankName));
    assertTrue(text(ranking, R.id.acc_value).matches("\\d+"));
    assertNotNull(ranking.efficiencyGraph.getParent());
    LinearLayout list = (LinearLayout) ranking.findViewById(R.id.ranking_list_container);
    int rows = 0;
    for (int i = 0; i < list.getChildCount(); i++) {
      // Only VISIBLE rows are counted, so hidden spare rows in the container do not raise the
      // total.
      rows += list.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
    }
    assertEquals(5, rows);
    assertEquals("Green Runner", ((TextView) list.getChildAt(0).findViewById(R.id.textRankingName)).getText().toString());
  }

  /** E4, E5: badges, a badge dialog whose Share sends the screenshot through the chooser. */
  @Test
  public void challengeSharesAnEarnedBadge() {
    openTab();
    home.onEcoChallenge(null);
    EspoChallengeActivity challenge = (EspoChallengeActivity) shown();
    assertEquals(View.VISIBLE, challenge.findViewById(R.id.espo_imgGreenLevel).getVisibility());
    challenge.onBadgeRankingBtn(null);
    AlertDialog badge = (AlertDialog) ShadowDialog.getLatestDialog();
    // Clears earlier intents so that the chooser is the newest intent after the Share click.
    started();
    badge.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppHarness.idle();
    Intent chooser = started();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the actual send intent in EXTRA_INTENT.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("image/png", send.getType());
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Ranking Warrior"));
    Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", shot.getScheme());
    assertEquals(View.GONE, challenge.findViewById(R.id.layout_sns_menu).getVisibility());
  }

  /** E5: mail, Facebook, Twitter (authorize, callback, post) and the companion apps or their store. */
  @Test
  public void sharesThroughEachRoute() throws Exception {
    openTab();
    home.onEcoChallenge(null);
    EspoChallengeActivity challenge = (EspoChallengeActivity) shown();
    // Drops the intents started so far so that each route below reads only its own.
    started();

    challenge.onMailBtn(null);
    Intent mail = started();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Eco-drive badges: "));

    challenge.onFacebookBtn(null);
    Intent facebook = started();
    // Robolectric does not launch started activities, so the client is built from the captured
    // intent and taken through setup.
    FacebookClient client = Robolectric.buildActivity(FacebookClient.class, facebook).setup().get();
    AppHarness.idle();
    assertEquals("Posted.", ShadowToast.getTextOfLatestToast());
    assertTrue(client.isFinishing());

    // Cleared so that the wait below sees only the toast from the Twitter route.
    ShadowToast.reset();
    challenge.onTwitterBtn(null);
    Robolectric.buildActivity(OAuthTwitterClient.class, started()).setup();
    // The client starts the web sign-in screen from background work, so the test waits until that
    // intent is queued.
    AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
    Intent web = started();
    String authorize = web.getStringExtra("url");
    TwitterWebView view = Robolectric.buildActivity(TwitterWebView.class, web).setup().get();
    WebView page = (WebView) view.findViewById(R.id.twitter_web_view);
    assertEquals(authorize, shadowOf(page).getLastLoadedUrl());
    // Requesting the authorize URL with redirects off yields the callback URL in the Location
    // header, the address the sign-in page would send the web view to.
    HttpURLConnection signIn = (HttpURLConnection) new URL(authorize).openConnection();
    signIn.setInstanceFollowRedirects(false);
    String callback = signIn.getHeaderField("Location");
    // True means the web view client takes the callback itself instead of loading it; the client
    // intent it starts is run on the next line.
    assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
    Robolectric.buildActivity(OAuthTwitterClient.class, started()).setup();
    AppHarness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
    assertEquals("Posted.", ShadowToast.getTextOfLatestToast());

    challenge.onEcophvBtn(null);
    // With the companion app not installed, its button opens a store search instead.
    assertEquals("market://search?q=pname:jp.co.toyota_ms.ecogazoopets", started().getDataString());
    // Registering this package with the shadow package manager makes the next button launch the
    // app directly.
    PackageInfo friend = new PackageInfo();
    friend.packageName = "com.toyotafriend.client.jp";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(friend);
    challenge.onToyotaFriendBtn(null);
    assertEquals("com.toyotafriend.client.jp.ToyotaFriendActivity", started().getComponent().getClassName());
  }

  /** A server error reply and a failed request show their messages; no new-month prompt follows. */
  @Test
  public void errorsShowTheirMessages() throws Exception {
    openTab();
    // An empty e-ML body posted to the endpoint gets the server's error reply, which is kept and
    // fed to onUpdate by hand.
    HttpURLConnection post = (HttpURLConnection) new URL("https://api.telematics.example/remoteservices/espo").openConnection();
    post.setDoOutput(true);
    post.getOutputStream().write("<e-ML></e-ML>".getBytes("UTF-8"));
    String error = new String(post.getInputStream().readAllBytes(), "UTF-8");
    // The old summary time would raise the new-month prompt on any successful load, so its absence
    // later shows that neither error path raised it.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("_CALCULATEDDATETIME_", "2000 01 01 T00:00:00").commit();
    home.onReloadBtn(null);
    home.onUpdate(error, null);
    assertNotNull(dialog(home.getString(R.string.DLGG00023)));
    // A failed request reported as ResultCode.NG shows the DLGG05002 message.
    home.onUpdateError(com.melneren.evphv.common.generic.ResultCode.NG, "timeout", null);
    assertNotNull(dialog(home.getString(R.string.DLGG05002)));
    assertNull(dialog("The results of last month are in."));
  }
}
