/*
 * Shows five challenge badges and lets the user read about and share them. On create and on every
 * resume, the activity pulls an EcoDriveStatus from its parent EspoTabActivity. updateBadgeViews
 * then paints each badge: the button gets its highlighted background when last month's value is
 * "3", and a level image appears for current values "1" to "3". Tapping a badge opens a dialog
 * whose text depends on vehicleType and last month's value, and only badges earned last month get
 * a Share button. The overridden SnsMenuActivity hooks build share text from the earned badges and
 * lock this screen's buttons while a screenshot share runs.
 */
package com.melneren.econnect.act.espo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

import java.text.MessageFormat;

public class EspoChallengeActivity extends SnsMenuActivity {
	
	/**
	 * Prefix for every log line this activity writes under the "EVPHV_UI" tag.
	 */
	private static final String className = EspoChallengeActivity.class.getName();
	
	/**
	 * Codes compared against the EcoDriveStatus getters. The value "3" means two things: the top
	 * current level (level3 image) and the earned-last-month marker (highlighted button, Share
	 * button, share label).
	 */
	private String levelOne = "1";
	private String levelTwo = "2";
	private String badgeEarned = "3";
	
	/**
	 * Tab host that owns this screen, assigned in onCreate. Both dialogs are built on it and back
	 * navigation goes through it, so it must not be used before onCreate.
	 */
	EspoTabActivity tabActivity = null;
	
	/**
	 * Latest status from the tab host. The badge click handlers and share methods read it, and
	 * they throw if it is still null.
	 */
	private EcoDriveStatus status = null;
	
	/**
	 * Paints all five badges from the given status. The status must be non-null, because the first
	 * getter call dereferences it.
	 */
	private void updateBadgeViews(EcoDriveStatus status) {
		
		ImageButton greenBtn = (ImageButton) findViewById(R.id.espo_btnGreen);
		ImageButton rankBtn = (ImageButton) findViewById(R.id.espo_btnRank);
		ImageButton ecoBtn = (ImageButton) findViewById(R.id.espo_btnEco);
		ImageButton mobileBtn = (ImageButton) findViewById(R.id.espo_btnMobile);
		ImageButton statusBtn = (ImageButton) findViewById(R.id.espo_btnStatus);
		
		ImageView greenLevelImg = (ImageView) findViewById(R.id.espo_imgGreenLevel);
		ImageView rankLevelImg = (ImageView) findViewById(R.id.espo_imgRankLevel);
		ImageView ecoLevelImg = (ImageView) findViewById(R.id.espo_imgEcoLevel);
		ImageView mobileLevelImg = (ImageView) findViewById(R.id.espo_imgMobileLevel);
		ImageView statusLevelImg = (ImageView) findViewById(R.id.espo_imgStatusLevel);
		
		// The button background depends only on last month's value: exactly "3" gives the
		// highlighted drawable, and anything else, including null, gives the plain one.
		if (badgeEarned.equals(status.getLastMonthGreenFriend())) {
			greenBtn.setBackgroundResource(R.drawable.g_green_lc_btn); // 3
		} else {
			greenBtn.setBackgroundResource(R.drawable.g_green_btn); // 1, 2
		}
		
		// The level image follows the current value. "1", "2" and "3" each pick their drawable,
		// and any other value, null included, hides the image with INVISIBLE so the layout keeps
		// its space.
		if (levelOne.equals(status.getGreenFriend())) {
			greenLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level1); // 1
			greenLevelImg.setVisibility(View.VISIBLE);
		} else if (levelTwo.equals(status.getGreenFriend())) {
			greenLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level2); // 2
			greenLevelImg.setVisibility(View.VISIBLE);
		} else if (badgeEarned.equals(status.getGreenFriend())) {
			greenLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level3); // 3
			greenLevelImg.setVisibility(View.VISIBLE);
		} else {
			greenLevelImg.setVisibility(View.INVISIBLE);
		}
		
		if (badgeEarned.equals(status.getLastMonthRankingWarrior())) {
			rankBtn.setBackgroundResource(R.drawable.g_rankwarrior_lc_btn); // 3
		} else {
			rankBtn.setBackgroundResource(R.drawable.g_rankwarrior_btn); // 1, 2
		}
		
		if (levelOne.equals(status.getRankingWarrior())) {
			rankLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level1); // 1
			rankLevelImg.setVisibility(View.VISIBLE);
		} else if (levelTwo.equals(status.getRankingWarrior())) {
			rankLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level2); // 2
			rankLevelImg.setVisibility(View.VISIBLE);
		} else if (badgeEarned.equals(status.getRankingWarrior())) {
			rankLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level3); // 3
			rankLevelImg.setVisibility(View.VISIBLE);
		} else {
			rankLevelImg.setVisibility(View.INVISIBLE);
		}
		
		if (badgeEarned.equals(status.getLastMonthEcoMeister())) {
			ecoBtn.setBackgroundResource(R.drawable.g_ecomeister_lc_btn); // 3
		} else {
			ecoBtn.setBackgroundResource(R.drawable.g_ecomeister_btn); // 1, 2
		}
		
		if (levelOne.equals(status.getEcoMeister())) {
			ecoLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level1); // 1
			ecoLevelImg.setVisibility(View.VISIBLE);
		} else if (levelTwo.equals(status.getEcoMeister())) {
			ecoLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level2); // 2
			ecoLevelImg.setVisibility(View.VISIBLE);
		} else if (badgeEarned.equals(status.getEcoMeister())) {
			ecoLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level3); // 3
			ecoLevelImg.setVisibility(View.VISIBLE);
		} else {
			ecoLevelImg.setVisibility(View.INVISIBLE);
		}
		
		// Repeats the label choice from onCreate so each resume refreshes it. A vehicleType other
		// than "_PHV_" or "_EV_" leaves the text from the layout.
		TextView previousTv = (TextView) findViewById(R.id.espo_tvPreviousMonth);
		if("_PHV_".equals(vehicleType)) {
			previousTv.setText(R.string.espo_tv_lastmonth_phv);
		}
		else if("_EV_".equals(vehicleType)) {
			previousTv.setText(R.string.espo_tv_lastmonth_bev);
		}
		
		if (badgeEarned.equals(status.getLastMonthMobileMaster())) {
			mobileBtn.setBackgroundResource(R.drawable.g_mobilemaster_lc_btn); // 3
		} else {
			mobileBtn.setBackgroundResource(R.drawable.g_mobilemaster_btn); // 1, 2
		}
		
		if (levelOne.equals(status.getMobileMaster())) {
			mobileLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level1); // 1
			mobileLevelImg.setVisibility(View.VISIBLE);
		} else if (levelTwo.equals(status.getMobileMaster())) {
			mobileLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level2); // 2
			mobileLevelImg.setVisibility(View.VISIBLE);
		} else if (badgeEarned.equals(status.getMobileMaster())) {
			mobileLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level3); // 3
			mobileLevelImg.setVisibility(View.VISIBLE);
		} else {
			mobileLevelImg.setVisibility(View.INVISIBLE);
		}
		
		if (badgeEarned.equals(status.getLastMonthEcoStatus())) {
			statusBtn.setBackgroundResource(R.drawable.g_ecostatus_lc_btn); // 3
		} else {
			statusBtn.setBackgroundResource(R.drawable.g_ecostatus_btn); // 1, 2
		}
		
		if (levelOne.equals(status.getEcoStatus())) {
			statusLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level1); // 1
			statusLevelImg.setVisibility(View.VISIBLE);
		} else if (levelTwo.equals(status.getEcoStatus())) {
			statusLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level2); // 2
			statusLevelImg.setVisibility(View.VISIBLE);
		} else if (badgeEarned.equals(status.getEcoStatus())) {
			statusLevelImg.setImageResource(R.drawable.g_assets_challenge_promo_level3); // 3
			statusLevelImg.setVisibility(View.VISIBLE);
		} else {
			statusLevelImg.setVisibility(View.INVISIBLE);
		}
		
		// Keeps the status that was just painted, so later clicks and share text match what is on
		// screen.
		this.status = status;
	}
	
	/**
	 * Builds a non-cancelable badge dialog, so only its buttons close it. Any non-null share adds
	 * a Share button and first calls setDisabled(true) on the Main activity above the tab host. OK
	 * is always added.
	 */
	private void showBadgeDialog(String title, String message, String share) {
		
		ViewGroup layout = (ViewGroup) findViewById(R.id.espo_dialogRoot);
		View content = getLayoutInflater().inflate(R.layout.espo_badge_content, layout);
		
		TextView contentTv = (TextView) content.findViewById(R.id.espo_tvBadgeContent);
		contentTv.setText(message);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
		View inflate = getLayoutInflater().inflate(R.layout.title_basic, null);
		
		TextView titleTv = (TextView) inflate.findViewById(R.id.tvBasicName);
		titleTv.setText(title);
		builder.setCustomTitle(inflate);
		
		builder.setView(content);
		builder.setCancelable(false);
		
		// Only the presence of share matters, not its text. The badge handlers pass "true" when
		// last month's value was "3", and null otherwise.
		if (share != null) {
			((Main) tabActivity.getParent()).setDisabled(true);
			builder.setPositiveButton(R.string.btn_share, new ShareClickListener(this));
		}
		builder.setNegativeButton(R.string.btn_ok, new CancelClickListener(this));
		
		builder.show();
	}
	
	/**
	 * Switches all seven tappable buttons on this screen together: five badges, info and back.
	 * Sharing turns them off while the SNS menu is in use.
	 */
	private void setButtonsEnabled(boolean enabled) {
		
		ImageButton greenBtn = (ImageButton) findViewById(R.id.espo_btnGreen);
		ImageButton rankBtn = (ImageButton) findViewById(R.id.espo_btnRank);
		ImageButton ecoBtn = (ImageButton) findViewById(R.id.espo_btnEco);
		ImageButton mobileBtn = (ImageButton) findViewById(R.id.espo_btnMobile);
		ImageButton statusBtn = (ImageButton) findViewById(R.id.espo_btnStatus);
		ImageButton infoBtn = (ImageButton) findViewById(R.id.espo_btnInfo);
		ImageButton backBtn = (ImageButton) findViewById(R.id.espo_btnHomeBack);
		
		greenBtn.setEnabled(enabled);
		rankBtn.setEnabled(enabled);
		ecoBtn.setEnabled(enabled);
		mobileBtn.setEnabled(enabled);
		statusBtn.setEnabled(enabled);
		infoBtn.setEnabled(enabled);
		backBtn.setEnabled(enabled);
	}
	
	/**
	 * Shows the fixed badge explanation. The OK button has a null listener, so it only dismisses,
	 * and because the dialog is not cancelable the back key does not close it.
	 */
	private void showInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
		ViewGroup layout = (ViewGroup) findViewById(R.id.espo_dialogRoot);
		View inflate = getLayoutInflater().inflate(R.layout.espo_challenge_info_title, layout);
		TextView titleTv = (TextView) inflate.findViewById(R.id.espo_tvChallengeInfoTitle);
		titleTv.setText(R.string.challenge_information);
		builder.setCustomTitle(inflate);
		builder.setMessage(getString(R.string.espo_info_badge));
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.btn_ok, null);
		builder.show();
	}
	
	/**
	 * Joins, with commas, the titles of badges whose last-month value is "3", in the order green,
	 * mobile, rank, eco, status. For example, green "3", mobile "1", eco "3" gives "<green
	 * title>,<eco PHV or EV title>". With nothing earned the result is the empty string. The two
	 * arrays must keep the same length and order. Needs status to be set.
	 */
	private String getBadgeLabels() {
		String[] levels = new String[] { status.getLastMonthGreenFriend(),
		                                 status.getLastMonthMobileMaster(),
		                                 status.getLastMonthRankingWarrior(),
		                                 status.getLastMonthEcoMeister(),
		                                 status.getLastMonthEcoStatus() };
		String[] badges = new String[] { getString(R.string.facebook_badge_title_green),
		                                 getString(R.string.facebook_badge_title_mobile),
		                                 getString(R.string.facebook_badge_title_rank), 
		                                 "_PHV_".equals(vehicleType) ? getString(R.string.facebook_badge_title_eco_phv) 
		                                                             : getString(R.string.facebook_badge_title_eco_ev),
		        		                                 getString(R.string.facebook_badge_title_status) };
		String badgeLabels = "";
		for (int i = 0; i < badges.length; i++) {
			if ("3".equals(levels[i])) {
				// The first match goes in without a leading comma, and each later one is prefixed
				// with ",".
				badgeLabels += ("".equals(badgeLabels) ? badges[i] : "," + badges[i]);
			}
		}
		return badgeLabels;
	}
	
	@Override
	public String getShareText() {
		String shareText = "";
		if (status == null)
			return shareText;
		String badgeLabels = getBadgeLabels();
		if (!badgeLabels.equals("")) {
			shareText = MessageFormat.format(getString(R.string.facebook_msg_text), badgeLabels);
		}
		return shareText;
	}
	
	@Override
	public void shareScreenshot() {
		AppLog.logInfo("EVPHV_UI", className + " onClickSNS");
		setButtonsEnabled(false);
		
		super.shareScreenshot();
	}
	
	@Override
	public void hideSnsMenu() {
		AppLog.logInfo("EVPHV_UI", className + " onClickSNSCancel");
		super.hideSnsMenu();
		setButtonsEnabled(true);
	}
	
	@Override
	public String getShareSubject() {
		String badgeLabels = getBadgeLabels();
		return MessageFormat.format(getString(R.string.facebook_message_subject), badgeLabels);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppLog.logInfo("EVPHV_UI", className + ".dispatchKeyEvent ---------->>>");
		
		boolean returnValue = false;
		
		// Only the ACTION_DOWN of back is consumed, and only while the SNS menu is closed. Its
		// ACTION_UP, back presses with the menu open, and all other keys go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !snsMenuOpen
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackBtn(null);
			returnValue = true;
		} else {
			AppLog.logInfo("EVPHV_UI", className + ".dispatchKeyEvent <<<----------");
			returnValue = super.dispatchKeyEvent(event);
		}
		
		return returnValue;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The superclass onCreate runs first because the rest of this method uses vehicleType and
		// views that need the window.
		super.onCreate(savedInstanceState);
		
		AppLog.logInfo("EVPHV_UI", className + ".onCreate ---------->>>");
		// 360dp
		DisplayMetrics dm = new DisplayMetrics();
		// Picks the layout variant by display width: the 360dp layout when Utils2 reports that
		// width, otherwise the 320dp layout.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if(Utils2.isScreenWidth360(dm)) {
			AppLog.logInfo("EVPHV_UI", className + " 360dp");
			setContentView(R.layout.activity_espochallenge_360);
		}
		// 320dp
		else {
			AppLog.logInfo("EVPHV_UI", className + " 320dp");
			setContentView(R.layout.activity_espochallenge);
		}
		// The cast requires this activity to be hosted inside an EspoTabActivity; any other parent
		// throws ClassCastException.
		tabActivity = (EspoTabActivity) getParent();
		
		TextView previousTv = (TextView) findViewById(R.id.espo_tvPreviousMonth);
		if("_PHV_".equals(vehicleType)) {
			previousTv.setText(R.string.espo_tv_lastmonth_phv);
		}
		else if("_EV_".equals(vehicleType)) {
			previousTv.setText(R.string.espo_tv_lastmonth_bev);
		}
		
		// The first paint happens here. onResume, which the activity lifecycle runs next, fetches
		// and paints again.
		status = tabActivity.getHomeData();
		updateBadgeViews(status);
		
	}
	
	/* (non-Javadoc)
	 * @see com.melneren.econnect.act.espo.SnsMenuActivity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		AppLog.logInfo("EVPHV_UI", className + ".onDestroy ----------");
		// Frees the drawables under the root view and then asks for a collection, after the
		// superclass has finished its own teardown.
		Utils2.releaseViewDrawables(findViewById(
				R.id.espoChallengeRoot));
		System.gc();
		
	}
	
	/* (non-Javadoc)
	 * @see com.melneren.econnect.act.espo.SnsMenuActivity#onFacebookBtn(android.view.View)
	 */
	@Override
	public void onFacebookBtn(View v) {
		AppLog.logInfo("EVPHV_UI", className + " onClick btnFacebook");
		// Subject and text are computed when the button is pressed, so they reflect the status
		// loaded at the last resume.
		super.startFacebookShare(getShareSubject(), getShareText());
	}
	
	public void onInfoBtn(View v) {
		AppLog.logInfo("EVPHV_UI", className + " onClick btnInfo");
		showInfoDialog();
	}
	
	public void onBackBtn(View v) {
		AppLog.logInfo("EVPHV_UI", className + " onClick Back");
		// Switches the tab host to its home tab with a null extra; dispatchKeyEvent also uses this
		// for the back key.
		tabActivity.setCurrentTab(EspoTabActivity.HOME_TAB_TAG, (String) null);
	}
	
	/**
	 * The message is chosen by vehicle type and by whether last month's green value is "3", and
	 * only that earned case gets a Share button.
	 */
	public void onBadgeGreenBtn(View v) {
		String badgeTitle = null;
		int messageResId = 0;
		String shareCmd = null;
		
		AppLog.logInfo("EVPHV_UI", className + " onClick onBadgeGreenBtn");
		
		badgeTitle = getString(R.string.facebook_badge_title_green);
		if("_PHV_".equals(vehicleType)) {
			if (badgeEarned.equals(status.getLastMonthGreenFriend())) {
				messageResId = R.string.espo_info_faceook_green_phv_lc;
				shareCmd = "true";
			} else {
				messageResId = R.string.espo_info_faceook_green_phv;
			}
		}
		else if("_EV_".equals(vehicleType)) {
			if (badgeEarned.equals(status.getLastMonthGreenFriend())) {
				messageResId = R.string.espo_info_faceook_green_ev_lc;
				shareCmd = "true";
			} else {
				messageResId = R.string.espo_info_faceook_green_ev;
			}
		}
		
		showBadgeDialog(badgeTitle, getString(messageResId), shareCmd);
		
	}
	
	/**
	 * Same selection as the green handler, using the ranking values and ranking messages.
	 */
	public void onBadgeRankingBtn(View v) {
		String badgeTitle = null;
		int messageResId = 0;
		String shareCmd = null;
		
		AppLog.logInfo("EVPHV_UI", className + " onClick onBadgeRankingBtn");
		
		badgeTitle = getString(R.string.facebook_badge_title_rank);
		if("_PHV_".equals(vehicleType)) {
			if(badgeEarned.equals(status.getLastMonthRankingWarrior())) {
				messageResId = R.string.espo_info_faceook_ranking_phv_lc;
				shareCmd = "true";
			}
			else {
				messageResId = R.string.espo_info_faceook_ranking_phv;
			}
		}
		else if("_EV_".equals(vehicleType)) {
			if (badgeEarned.equals(status.getLastMonthRankingWarrior())) {
				messageResId = R.string.espo_info_faceook_ranking_ev_lc;
				shareCmd = "true";
			} else {
				messageResId = R.string.espo_info_faceook_ranking_ev;
			}
		}
		
		showBadgeDialog(badgeTitle, getString(messageResId), shareCmd);
		
	}
	
	/**
	 * Unlike the other handlers, the title here also depends on vehicle type, and the dialog opens
	 * only for "_PHV_" or "_EV_". Any other vehicleType makes the tap do nothing.
	 */
	public void onBadgeEcoBtn(View v) {
		String badgeTitle = null;
		int messageResId = 0;
		String shareCmd = null;
		
		AppLog.logInfo("EVPHV_UI", className + " onClick onBadgeEcoBtn");
		
		// phv
		if("_PHV_".equals(vehicleType)) {
			badgeTitle = getString(R.string.facebook_badge_title_eco_phv);
			if(badgeEarned.equals(status.getLastMonthEcoMeister())) {
				messageResId = R.string.espo_info_faceook_eco_phv_lc;
				shareCmd = "true";
			}
			else {
				messageResId = R.string.espo_info_faceook_eco_phv;
			}
			showBadgeDialog(badgeTitle, getString(messageResId), shareCmd);
		}
		// bev
		else if("_EV_".equals(vehicleType)) {
			badgeTitle = getString(R.string.facebook_badge_title_eco_ev);
			if (badgeEarned.equals(status.getLastMonthEcoMeister())) {
				messageResId = R.string.espo_info_faceook_eco_ev_lc;
				shareCmd = "true";
			} else {
				messageResId = R.string.espo_info_faceook_eco_ev;
			}
			showBadgeDialog(badgeTitle, getString(messageResId), shareCmd);
		}
	}
	
	/**
	 * The mobile message does not depend on vehicle type; only last month's value picks between
	 * the earned and plain text.
	 */
	public void onBadgeMobileBtn(View v) {
		String badgeTitle = null;
		int messageResId = 0;
		String shareCmd = null;
		
		AppLog.logInfo("EVPHV_UI", className + " onClick onBadgeMobileBtn");
		
		badgeTitle = getString(R.string.facebook_badge_title_mobile);
		if (badgeEarned.equals(status.getLastMonthMobileMaster())) {
			messageResId = R.string.espo_info_faceook_mobile_lc;
			shareCmd = "true";
		} else {
			messageResId = R.string.espo_info_faceook_mobile;
		}
		
		showBadgeDialog(badgeTitle, getString(messageResId), shareCmd);
		
	}
	
	/**
	 * Like the mobile handler, it picks the message and Share button from last month's eco status
	 * value alone.
	 */
	public void onBadgeStatusBtn(View v) {
		String badgeTitle = null;
		int messageResId = 0;
		String shareCmd = null;
		
		AppLog.logInfo("EVPHV_UI", className + " onClick onBadgeStatusBtn");
		
		badgeTitle = getString(R.string.facebook_badge_title_status);
		if (badgeEarned.equals(status.getLastMonthEcoStatus())) {
			messageResId = R.string.espo_info_faceook_status_lc;
			shareCmd = "true";
		} else {
			messageResId = R.string.espo_info_faceook_status;
		}
		
		showBadgeDialog(badgeTitle, getString(messageResId), shareCmd);
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		AppLog.logInfo("EVPHV_UI", className + ".onPause ---------->>>");
		// Requests a collection each time the screen is left.
		System.gc();
		AppLog.logInfo("EVPHV_UI", className + ".onPause <<<----------");
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		AppLog.logInfo("EVPHV_UI", className + ".onResume ---------->>>");
		// Re-reads the status from the tab host on every resume, so data the host changed while
		// this screen was hidden shows when the user returns.
		status = tabActivity.getHomeData();
		updateBadgeViews(status);
		
		AppLog.logInfo("EVPHV_UI", className + ".onResume <<<----------");
	}
	
}
