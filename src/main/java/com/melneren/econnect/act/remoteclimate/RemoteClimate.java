/*
 * Runs a vehicle remote air-conditioning screen with an on/off button and a reserve button, a
 * looping video chosen by blower status, a row of temperature digit images and a countdown of the
 * minutes left in the run window. onResume binds the core service, plays the request clip and
 * calls preAirStateCheck. RemoteDataManager answers through the listener callbacks, which call
 * updateAirOnState and then either resetDisplay (idle) or startPreAirDisplay/refreshRecord
 * (running). commandState (0 idle, 1 after startTurnOn, 2 after startTurnOff) tells the error and
 * remote-control callbacks which command a reply belongs to. Delayed runnables on uiHandler swap
 * the background image and video, and a single-thread scheduler repeats temperatureUpdater every 5
 * s while the unit runs.
 */
package com.melneren.econnect.act.remoteclimate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.melneren.econnect.R;
import com.melneren.econnect.act.ImageIntegrationView;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.record.LatestDataRecord;
import com.melneren.evphv.lib.api.IRemoteDataListener;
import com.melneren.evphv.lib.api.RemoteDataManager;
import com.melneren.evphv.lib.api.SettingManager;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.ICoreServiceListener;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RemoteClimate extends Activity implements IRemoteDataListener, ICoreServiceListener {

	private CoreServiceManager coreServiceManager = null;
	RemoteDataManager remoteDataManager = null;
	IRemoteDataListener dataListener = null;
	private SettingManager settingManager = null;
	RemoteClimateTabActivity tabActivity = null;
	private FrameLayout movieContainer = null;
	private VideoView videoView = null;
	Button onButton = null;
	Button reserveButton = null;
	private TextView remainingTimeText = null;
	private TextView lastUpdateText = null;
	private TextView nicknameText = null;
	ImageIntegrationView temperatureView = null;
	private ImageView timerIcon = null;
	private ImageView timerSoonIcon = null;
	private ImageView backgroundImage = null;
	private String temperatureUnit = "";
	private boolean airConditionerOn = false;
	/**
	 * 0 when idle, 1 while an on command is pending, 2 while an off command is pending;
	 * setButtonLabel and the callbacks branch on it.
	 */
	private int commandState = 0;
	/**
	 * Length of a run window in ms, 600000 = 10 minutes by default; onCreate sets 15 minutes for
	 * vehicle type "2".
	 */
	private long reservationWindowMillis = 60 * 10 * 1000;
	/**
	 * Blower status whose clip was last requested; resetting it to "" makes the next
	 * scheduleBackgroundUpdate post a clip change even for the same status.
	 */
	private String currentMovieType = "";
	private Handler uiHandler = new Handler();
	private Runnable backgroundRunnable = null;
	private Runnable hideRunnable = null;
	/**
	 * TimerSettingsHolder entries in document order from the asset XML; findBlowerLevel takes the
	 * first whose sec threshold is above the elapsed time.
	 */
	private List timeBands = null;
	/**
	 * Prepended to every resource name by getResourceId; onCreate sets it before any lookup.
	 */
	private String resourcePrefix = "";
	String cabinTemperature = "";
	String blowerStatus = "";
	String preAirStartTime = "";
	private String vehicleType = "";
	private String temperatureBackgroundName = "";
	/**
	 * Set when the caution screen is shown instead of turning on; onResume consumes it to decide
	 * whether to send the on command.
	 */
	private boolean pendingTurnOn = false;
	private ScheduledExecutorService scheduler = null;
	/**
	 * Handle of the repeating temperatureUpdater task, kept so resetDisplay and playMovie can
	 * cancel it.
	 */
	private ScheduledFuture updateTask = null;
	private String videoBaseUri = "";
	String alertFlagKey = "";
	private Runnable temperatureUpdater = new TemperatureUpdateRunnable(this);
	private Handler updateHandler = new ClimateUpdateHandler(this);
	static final String logPrefix = RemoteClimate.class.getName() + " ";

	/**
	 * Returns the ClimateSettings whose label equals level inside the matching time band; when no
	 * label matches it falls back to the entry labelled "00", or null if the band has none.
	 * Example: bands with sec 60 and 300 and a start 120 s ago pick the 300 band, because 120 is
	 * not below 60.
	 */
	private ClimateSettings findBlowerLevel(String level, String startTime) {
		ClimateSettings result = null;
		ClimateSettings fallback = null;
		try {
			long elapsedMillis = elapsedMillis(startTime);
			int elapsedSeconds = (int) elapsedMillis / 1000;
			// Take the first time band whose threshold is above the elapsed
			// seconds, or the last band when none is.
			List items = null;
			for (int i = 0; i < timeBands.size(); i++) {
				TimerSettingsHolder band = (TimerSettingsHolder) timeBands
						.get(i);
				if (elapsedSeconds < band.getIndex()) {
					items = band.getItems();
					break;
				}
			}

			// With an empty timeBands list, get(-1) throws; the catch below then returns fallback,
			// which is still null.
			if (items == null) {
				items = ((TimerSettingsHolder) timeBands.get(-1
						+ timeBands.size())).getItems();
			}
			ClimateSettings exactMatch = null;

			for (Iterator j = items.iterator(); j.hasNext();) {
				ClimateSettings settings = (ClimateSettings) j.next();
				if (settings.getLabel().equals(level)) {
					exactMatch = settings;
					break;
				}
				// If several "00" entries come before the match point, the last one seen is kept.
				if (settings.getLabel().equals("00")) {
					fallback = settings;
				}
			}

			if (exactMatch != null) {
				result = exactMatch;
			} else {
				result = fallback;
			}

		} catch (Exception e) {
			AppLog.logError(
					"EVPHV_UI",
					new StringBuilder(String.valueOf(logPrefix)).append(
							e.getMessage()).toString());
			// Exceptions here include an unparsable startTime, so callers must handle a null
			// result.
			result = fallback;
		}

		return result;
	}

	/**
	 * Only response codes 2 and 3 have a dialog; any other code returns without showing anything.
	 */
	private void showClimateDialog(int resultCode) {
		int messageId = 0;
		if (resultCode == 2) {
			// Kept in a field rather than a local so it is still set after this method returns.
			alertFlagKey = "_REMOTE_CLIMATE_TRUN_ON_CLIMATE_CMD_ALERT_FLAG_KEY_";
			messageId = getMessageText("MSG03004");
		} else if (resultCode == 3) {
			alertFlagKey = "_REMOTE_CLIMATE_TRUN_OFF_CLIMATE_CMD_ALERT_FLAG_KEY_";
			messageId = getMessageText("MSG03005");
		} else {
			return;
		}
		Main mainParent;
		// The reminder shows while the preference under alertFlagKey is true, which is also the
		// default when the key was never written.
		if (Utils2.getPreferences(this).getBoolean(alertFlagKey, true)) {
			// The dialog blocks the Main activity, the parent of the tab host, until a button is
			// pressed.
			mainParent = (Main) tabActivity.getParent();
			mainParent.setDisabled(true);
			AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
			builder.setMessage(messageId);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.ok, new DialogCancelListener(
					this));
			builder.setNegativeButton(
					R.string.remote_climate_disable_reminder_message,
					new DisableReminderListener(this));
			builder.show();
		}
	}

	/**
	 * Shows the remaining run time in whole minutes, rounded up except at exact minutes.
	 */
	private void showRemainingMinutes(long millis) {
		try {
			AppLog.logInfo(
					"EVPHV_UI",
					new StringBuilder(String.valueOf(logPrefix)).append(
							String.valueOf(millis)).toString());
			// Integer division: 59999 ms gives 1, 60000 ms gives 2, 150000 ms gives 3.
			// refreshRecord only calls this with at least 60000 ms, so the text is at least 2.
			long minutes = 1 + millis / 1000 / 60;
			String minuteText = String.valueOf(minutes);
			setTimerIconVisible(true);
			timerSoonIcon.setVisibility(View.INVISIBLE);
			remainingTimeText.setVisibility(View.VISIBLE);
			remainingTimeText.setText(minuteText);
		} catch (Exception e) {
			AppLog.logError(
					"EVPHV_UI",
					new StringBuilder(String.valueOf(logPrefix)).append(
							e.getMessage()).toString());
		}
	}

	void setButtonLabel(Button button, int resourceId) {
		button.setText(resourceId);
		// Color follows commandState, so callers set commandState before calling this: white when
		// idle, black while a command is pending.
		if (commandState == 0) {
			button.setTextColor(getResources().getColor(R.color.white));
		} else {
			button.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * Switches the screen to the running state for a record that updateAirOnState already judged
	 * as on, then restarts polling.
	 */
	private void startPreAirDisplay(LatestDataRecord record) {
		// Set to 0 before setButtonLabel so the label is drawn white.
		commandState = 0;
		ImageView temperatureBackground = (ImageView) findViewById(R.id.temperature_background);
		resetMovieState();
		airConditionerOn = true;
		setButtonsWide(false);
		setButtonLabel(onButton, getMessageText("CTL03016"));
		setTimerIconVisible(true);
		timerSoonIcon.setVisibility(View.VISIBLE);
		remainingTimeText.setVisibility(View.VISIBLE);
		onButton.setEnabled(true);
		reserveButton.setEnabled(true);
		backgroundImage.setImageResource(getResourceId("kutyo_haikei_b_75",
				"drawable"));
		backgroundImage.setVisibility(View.VISIBLE);
		temperatureBackground.setVisibility(View.VISIBLE);
		temperatureView.setVisibility(View.VISIBLE);
		refreshRecord(record);
		updateTemperatureDisplay(cabinTemperature, blowerStatus, preAirStartTime);
		// Cancelled first so only one preAirUpdate poll runs at a time.
		remoteDataManager.cancelUpdate();
		ResultCode resultCode = remoteDataManager.preAirUpdate(this);
		AppLog.logInfo("EVPHV_UI", new StringBuilder(
				String.valueOf(logPrefix)).append("空調開始 ポーリング開始 ")
				.append(resultCode).toString());
		// First run after 5 s, then every 5 s on the scheduler thread until the handle is
		// cancelled.
		updateTask = scheduler.scheduleAtFixedRate(temperatureUpdater, 5000, 5000,
				TimeUnit.MILLISECONDS);
	}

	/**
	 * Acts only when the blower status changes; any clip change still pending is dropped and a new
	 * one is posted 400 ms later.
	 */
	private void scheduleBackgroundUpdate(String movieType) {
		if (!movieType.equals(currentMovieType)) {
			backgroundImage.setVisibility(View.VISIBLE);
			currentMovieType = movieType;
			uiHandler.removeCallbacks(backgroundRunnable);
			backgroundRunnable = new BlowerMovieUpdateRunnable(this);
			uiHandler.postDelayed(backgroundRunnable, 400L);
		}
	}

	/**
	 * Builds the list of digit image names for the temperature and its neighbours and hands it to
	 * temperatureView.
	 */
	final void updateTemperatureDisplay(String temperatureText,
			String blowerLevel, String startTime) {
		try {
			long startMillis = Utils2.parseUtcDate(startTime).getTime();
			long currentMillis = System.currentTimeMillis();
			AppLog.logInfo("EVPHV_UI", logPrefix + "startTime  :" + startMillis);
			AppLog.logInfo("EVPHV_UI", logPrefix + "currentTime:" + currentMillis);
			AppLog.logInfo("EVPHV_UI", logPrefix + "経過時間   :"
					+ (currentMillis - startMillis) / 1000L + "秒");
		} catch (Exception e) {
			// Timing log only; failures are ignored.
		}
		double temperature;
		try {
			temperature = Double.parseDouble(temperatureText);
		} catch (Exception e) {
			AppLog.logInfo("EVPHV_UI", logPrefix + "温度異常値");
			temperatureView.clear();
			return;
		}
		// The cast truncates toward zero: 22.7 gives 22 and -3.7 gives -3.
		int temperatureInt = (int) temperature;
		if (temperatureUnit.equals("F")) {
			// In Fahrenheit the integer is lowered by 2 before any image names are built.
			temperatureInt -= 2;
		}
		ClimateSettings climateSettings = findBlowerLevel(blowerLevel, startTime);
		int plusCount = 0;
		int minusCount = 0;
		// With no settings found, both counts stay 0 and only the current temperature's image is
		// listed.
		if (climateSettings != null) {
			plusCount = climateSettings.getIndex();
			minusCount = climateSettings.getCount();
		}
		AppLog.logInfo("EVPHV_UI", logPrefix + "プラス　:"
				+ plusCount);

		AppLog.logInfo("EVPHV_UI", logPrefix + "マイナス:"
				+ minusCount);
		List digitResources = new ArrayList();
		int plusIndex = 0;
		// Adds plusCount + 1 names counting up from the temperature, then minusCount names below
		// it. Example: 22 with plus 2 and minus 1 gives sb_temp_22_75, sb_temp_23_75,
		// sb_temp_24_75, then sb_temp_21_75.
		do {
			if (plusIndex >= plusCount + 1) {
				for (int minusIndex = 0; minusIndex < minusCount; minusIndex++) {
					try {
						String tempString = String
								.valueOf(temperatureInt - minusCount
										+ minusIndex);
						// Negative values become names such as temp_minus3_75.
						tempString = tempString.replace("-", "minus");
						tempString = (new StringBuilder(tempString))
								.append("_75").toString();
						digitResources.add((new StringBuilder(resourcePrefix))
								.append("temp_").append(tempString).toString());
					} catch (Exception ex) {
						AppLog.logError(
								"EVPHV_UI",
								(new StringBuilder(logPrefix)).append(
										ex.getMessage()).toString());
						break;
					}
				}

				break;
			}
			try {
				String tempString = String.valueOf(temperatureInt + plusIndex);
				tempString = tempString.replace("-", "minus");
				tempString = (new StringBuilder(tempString)).append("_75")
						.toString();
				digitResources.add((new StringBuilder(resourcePrefix))
						.append("temp_").append(tempString).toString());
			} catch (Exception ex) {
				AppLog.logError(
						"EVPHV_UI",
						(new StringBuilder(logPrefix))
								.append(ex.getMessage())
								.toString());
				break;
			}
			plusIndex++;
		} while (true);
		FrameLayout layoutContainer = (FrameLayout) findViewById(R.id.layout_for_climate_background_integration);
		temperatureView.composeImagesToView(digitResources, layoutContainer);
	}

	// With the reserve button shown the main button is short, otherwise it is
	// long and the reserve button is gone.
	private void setButtonsWide(boolean showBoth) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int visibility;
		int backgroundId;
		int buttonWidth;
		if (showBoth) {
			visibility = View.VISIBLE;
			backgroundId = 2130968607;
			// Screens of 360dp width use their own dimen resources for the button width.
			buttonWidth = Utils2.isScreenWidth360(displayMetrics) ? getResources()
					.getDimensionPixelSize(
							Utils2.getSbResourceId(this,
									"remote_climate_button_width_short_for_360dp",
									"dimen"))
					: getResources().getDimensionPixelSize(
							Utils2.getSbResourceId(this,
									"remote_climate_button_width_short", "dimen"));
		} else {
			visibility = View.GONE;
			backgroundId = 2130968586;
			buttonWidth = Utils2.isScreenWidth360(displayMetrics) ? getResources()
					.getDimensionPixelSize(
							Utils2.getSbResourceId(this,
									"remote_climate_button_width_long_for_360dp",
									"dimen"))
					: getResources().getDimensionPixelSize(
							Utils2.getSbResourceId(this,
									"remote_climate_button_width_long", "dimen"));
		}
		reserveButton.setVisibility(visibility);
		onButton.setBackgroundResource(backgroundId);
		onButton.setWidth(buttonWidth);
	}

	/**
	 * Looks up a resource by prefix plus name, e.g. "kutyo_haikei_b_75" becomes
	 * "sb_kutyo_haikei_b_75". getIdentifier returns 0 when no resource has that name.
	 */
	private int getResourceId(String resourceString, String resourceType) {
		return getResources().getIdentifier(
				(new StringBuilder(resourcePrefix)).append(resourceString)
						.toString(), resourceType, getBaseContext()
						.getPackageName());
	}

	/**
	 * Updates the countdown and caches cabin temperature, blower status and start time from the
	 * record; startPreAirDisplay reads the cached values right after this call.
	 */
	private void refreshRecord(LatestDataRecord record) {
		AppLog.logInfo("EVPHV_UI",
				(new StringBuilder(logPrefix)).append("refresh").toString());
		long remainingMillis;
		try {
			remainingMillis = remainingMillis(record
					.getPreAcInfoRecentlyPreAcStartTime());
			// When the window has already run out, it returns before caching any fields, changing
			// the clip or updating the last-update time.
			if (remainingMillis <= 0L) {
				return;
			}
			// Under one minute left, the number is replaced by the soon icon.
			if (60000L > remainingMillis)
				hideRemainingTime();
			else
				showRemainingMinutes(remainingMillis);
		} catch (Exception ex) {
			AppLog.logError(
					"EVPHV_UI",
					(new StringBuilder(logPrefix)).append(ex.getMessage())
							.toString());
			// On a parse failure all timer indicators are hidden, but the record fields below are
			// still cached.
			setTimerIconVisible(false);
			remainingTimeText.setVisibility(View.INVISIBLE);
			timerSoonIcon.setVisibility(View.INVISIBLE);
		}
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix)).append(
						record.getPreAcInfoCabinTemperature()).toString());
		cabinTemperature = record.getPreAcInfoCabinTemperature();
		blowerStatus = record.getPreAcInfoBlowerStatus();
		preAirStartTime = record.getPreAcInfoRecentlyPreAcStartTime();
		scheduleBackgroundUpdate(blowerStatus);
		showLastUpdateTime(record.getPreAcInfoDateTime());
	}

	private void showLastUpdateTime(String utcTimeString) {
		try {
			lastUpdateText.setVisibility(View.VISIBLE);
			// If the conversion throws, the label is hidden instead of showing stale text.
			lastUpdateText.setText(Utils2.convertUtcToLocalTime(utcTimeString));
		} catch (Exception e) {
			lastUpdateText.setVisibility(View.INVISIBLE);
		}
	}

	private void setTimerIconVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		timerIcon.setVisibility(visibility);
	}

	/**
	 * Resolves a string resource id for the base key and the current vehicle type through Utils2.
	 */
	int getMessageText(String baseMessageKey) {
		return Utils2.getSuffixedStringId(this, baseMessageKey,
				coreServiceManager.getVehicleInfo().getVehicleType());
	}

	/**
	 * Sets airConditionerOn to true only when the mode is "0001", neither the inhibit signal nor
	 * the off request is "1", and the run window has not ended. Example: with a 10-minute window,
	 * a start 9 minutes ago is on and one exactly 10 minutes ago is off.
	 */
	private void updateAirOnState(LatestDataRecord record)
			throws ParseException {
		if (!record.getPreAcInfoPreAirConditioningMode().equals("0001")) {
			airConditionerOn = false;
			return;
		}
		if (record.getPreAcInfoHVPreAirConditioningInhibitSignal()
				.equals("1")) {
			airConditionerOn = false;
			return;
		}
		if (record.getPreAcInfoPreAirConditioningOffRequest().equals("1")) {
			airConditionerOn = false;
			return;
		}
		String startTimeIso = record.getPreAcInfoRecentlyPreAcStartTime();
		// An unparsable start time throws ParseException; each caller catches it and shows the
		// timeout dialog.
		Date startDate = Utils2.parseUtcDate(startTimeIso);
		long startMillis = startDate.getTime();
		long currentMillis = System.currentTimeMillis();
		if (currentMillis >= reservationWindowMillis + startMillis) {
			airConditionerOn = false;
		} else {
			airConditionerOn = true;
		}
	}

	/**
	 * Start + window - now. Example: a 600000 ms window started 450000 ms ago leaves 150000 ms.
	 */
	private long remainingMillis(String timeIso) throws ParseException {
		long currentMillis = System.currentTimeMillis();
		Date startDate = Utils2.parseUtcDate(timeIso);
		long startMillis = startDate.getTime();
		return startMillis + reservationWindowMillis - currentMillis;
	}

	/**
	 * Plays the request clip while a command or state check is pending. It does nothing when
	 * videoView is null, as it is between onPause and the next onResume.
	 */
	private void playMovie() {
		if (videoView != null) {
			// Pending clip changes and background toggles are dropped so they cannot replace the
			// request clip, and the temperature task stops for the same time.
			uiHandler.removeCallbacks(backgroundRunnable);
			uiHandler.removeCallbacks(hideRunnable);
			if (updateTask != null) {
				updateTask.cancel(true);
			}
			ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
			progress.setVisibility(View.VISIBLE);
			progress.setIndeterminate(true);
			// The path is videoBaseUri followed by the numeric raw resource id.
			videoView.setVideoPath((new StringBuilder(videoBaseUri))
					.append(getResourceId("kutyo_request_and", "raw"))
					.toString());
			videoView.start();
			videoView
					.setOnCompletionListener(new ReplayOnCompletionListener(
							this));
			temperatureView.setVisibility(View.INVISIBLE);
			// Reuses the backgroundRunnable slot, so later removeCallbacks calls also cancel this
			// hide.
			backgroundRunnable = new BackgroundHideRunnable(this);
			uiHandler.postDelayed(backgroundRunnable, 1000L);
		}
	}

	/**
	 * Negative when the start time lies in the future.
	 */
	private long elapsedMillis(String timeIso) throws ParseException {
		long currentMillis = System.currentTimeMillis();
		Date startDate = Utils2.parseUtcDate(timeIso);
		long startMillis = startDate.getTime();
		return currentMillis - startMillis;
	}

	/**
	 * Cancels pending background and clip runnables and clears currentMovieType, so the next
	 * blower status posts a new clip. It then schedules DelayedBackgroundShowRunnable after 1 s.
	 */
	final void resetMovieState() {
		uiHandler.removeCallbacks(backgroundRunnable);
		uiHandler.removeCallbacks(hideRunnable);
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix)).append("removeCallbacks")
						.toString());
		backgroundImage.setVisibility(View.VISIBLE);
		currentMovieType = "";
		ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
		progress.setVisibility(View.GONE);
		hideRunnable = new DelayedBackgroundShowRunnable(this);
		uiHandler.postDelayed(hideRunnable, 1000L);
	}

	/**
	 * Confirmation shown when the user presses the button while the unit runs. The dialog
	 * listeners handle what happens next.
	 */
	private void showStopConfirmDialog() {
		Main mainParent = (Main) tabActivity.getParent();
		mainParent.setDisabled(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
		builder.setMessage(getMessageText("MSG03001"));
		builder.setPositiveButton(
				R.string.remote_climate_manual_operation_confirm_button,
				new DialogOkCloseListener(this));
		builder.setNegativeButton(
				R.string.remote_climate_manual_operation_cancel_button,
				new DialogCancelMainListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Shown when the off command fails; it disables the Main parent like every dialog here.
	 */
	private void showOffFailedDialog() {
		Main mainParent = (Main) tabActivity.getParent();
		mainParent.setDisabled(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
		builder.setMessage(getMessageText("MSG03003"));
		builder.setPositiveButton(R.string.ok, new PreAirUpdateConfirmListener(
				this));
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * resetDisplay runs before the dialog, so the screen is already back in the idle layout when
	 * the message appears.
	 */
	private void showOnFailedDialog() {
		Main mainParent = (Main) tabActivity.getParent();
		mainParent.setDisabled(true);
		resetDisplay();
		AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
		builder.setMessage(getMessageText("MSG03002"));
		builder.setPositiveButton(R.string.ok, new DialogOkListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

	private void showTimeoutDialog() {
		// Cleared first so no later callback is taken as the reply to an earlier command.
		commandState = 0;
		Main mainParent = (Main) tabActivity.getParent();
		mainParent.setDisabled(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
		builder.setMessage(R.string.communication_timeout_message);
		builder.setPositiveButton(R.string.ok,
				new DialogOkRefreshListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Sends the on command and disables both buttons until a callback arrives.
	 */
	private void startTurnOn() {
		// Set before setButtonLabel so the label turns black.
		commandState = 1;
		setButtonsWide(false);
		setButtonLabel(onButton, getMessageText("CTL03014"));
		onButton.setEnabled(false);
		reserveButton.setEnabled(false);
		ResultCode resultCode = remoteDataManager.remoteAirConOn(this);
		AppLog.logInfo("EVPHV_UI",
				(new StringBuilder(logPrefix)).append("remoteAirConOn")
						.toString());
		// A non-zero result means the command was not sent; otherwise the request clip plays while
		// onUpdateRemoteControl is awaited.
		if (resultCode.getIntValue() != 0)
			onTurnOnFailed();
		else
			playMovie();
	}

	/**
	 * Sends the off command. On success the reply comes through onUpdateRemoteControl with
	 * commandState 2.
	 */
	final void startTurnOff() {
		commandState = 2;
		ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
		progress.setVisibility(View.VISIBLE);
		progress.setIndeterminate(true);
		// Polling stops before the off command so no running-state update arrives in between.
		remoteDataManager.cancelUpdate();
		setButtonLabel(onButton, getMessageText("CTL03015"));
		onButton.setEnabled(false);
		reserveButton.setEnabled(false);
		ResultCode resultCode = remoteDataManager.remoteAirConOff(this);
		AppLog.logInfo("EVPHV_UI",
				(new StringBuilder(logPrefix)).append("remoteAirConOff")
						.toString());
		if (resultCode.getIntValue() != 0)
			onTurnOffFailed();
	}

	/**
	 * Restores the two-button layout before the dialog; showOnFailedDialog also runs resetDisplay.
	 */
	private void onTurnOnFailed() {
		setButtonsWide(true);
		showOnFailedDialog();
		commandState = 0;
	}

	private void onTurnOffFailed() {
		showOffFailedDialog();
		commandState = 0;
	}

	/**
	 * Posts message 0 to updateHandler, so the work runs on the thread of that handler's looper
	 * rather than the caller's thread, such as the scheduler thread.
	 */
	final void requestTemperatureUpdate() {
		AppLog.logInfo("EVPHV_UI",
				(new StringBuilder(logPrefix)).append("温度更新").toString());
		updateHandler.sendEmptyMessage(0);
	}

	/**
	 * Puts the screen in the idle state: stops polling and the temperature task, restores both
	 * buttons and hides the countdown, temperature and last-update text.
	 */
	final void resetDisplay() {
		commandState = 0;
		ImageView backgroundView = (ImageView) findViewById(R.id.temperature_background);
		remoteDataManager.cancelUpdate();
		if (updateTask != null) {
			updateTask.cancel(true);
		}
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix)).append("initRemoteClimate")
						.toString());
		setButtonsWide(true);
		onButton.setEnabled(true);
		reserveButton.setEnabled(true);
		setButtonLabel(onButton, getMessageText("CTL03011"));
		setTimerIconVisible(false);
		timerSoonIcon.setVisibility(View.INVISIBLE);
		remainingTimeText.setVisibility(View.INVISIBLE);
		backgroundImage.setImageResource(getResourceId("kutyo_haikei_a_75",
				"drawable"));
		backgroundImage.setVisibility(View.VISIBLE);
		temperatureView.setVisibility(View.INVISIBLE);
		currentMovieType = "";
		lastUpdateText.setVisibility(View.INVISIBLE);
		backgroundView.setVisibility(View.INVISIBLE);
		AppLog.logInfo("EVPHV_UI",
				(new StringBuilder(logPrefix)).append("停止中").toString());
		// Cleared before resetMovieState posts its delayed runnable, because delayBackgroundShow
		// reads this flag.
		airConditionerOn = false;
		resetMovieState();
	}

	private void hideRemainingTime() {
		setTimerIconVisible(false);
		remainingTimeText.setVisibility(View.INVISIBLE);
		timerSoonIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * When the unit is off, posts MoviePauseRunnable after 400 ms; the background image is shown
	 * either way.
	 */
	final void delayBackgroundShow() {
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix)).append(
						"delayVisibleBackground").toString());
		if (!airConditionerOn) {
			hideRunnable = new MoviePauseRunnable(this);
			uiHandler.postDelayed(hideRunnable, 400L);
		}
		backgroundImage.setVisibility(View.VISIBLE);
	}

	final void pauseMovie() {
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix)).append("delayStopMovie")
						.toString());
		if (videoView != null)
			videoView.pause();
	}

	final void hideBackground() {
		AppLog.logInfo("EVPHV_UI",
				(new StringBuilder(logPrefix)).append("updateScreen")
						.toString());
		backgroundImage.setVisibility(View.INVISIBLE);
	}

	/**
	 * Picks the clip for currentMovieType: "00" white, "01" blue, "10" green, "11" orange (white
	 * for vehicle type "0"), and white for any other value.
	 */
	final void updateMovieForBlower() {
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix)).append("updateMovie")
						.toString());
		if (videoView != null) {
			videoView.pause();
			try {
				if (currentMovieType.equals("00")) {
					videoView
							.setVideoPath((new StringBuilder(videoBaseUri))
									.append(getResourceId("kutyo_white_and",
											"raw")).toString());
				} else if (currentMovieType.equals("01")) {
					videoView.setVideoPath((new StringBuilder(videoBaseUri))
							.append(getResourceId("kutyo_blue_and", "raw"))
							.toString());
				} else if (currentMovieType.equals("10")) {
					videoView.setVideoPath((new StringBuilder(videoBaseUri))
							.append(getResourceId("kutyo_green_and", "raw"))
							.toString());
				} else if (currentMovieType.equals("11")) {
					if ("0".equals(vehicleType)) {
						videoView.setVideoPath((new StringBuilder(videoBaseUri))
								.append(
										getResourceId("kutyo_white_and", "raw"))
								.toString());
					} else {
						videoView.setVideoPath((new StringBuilder(videoBaseUri))
								.append(getResourceId("kutyo_orange_and", "raw"))
								.toString());
					}
				} else {
					videoView
							.setVideoPath((new StringBuilder(videoBaseUri))
									.append(getResourceId("kutyo_white_and",
											"raw")).toString());
				}

				videoView.start();
			} catch (Exception ex) {
				AppLog.logError(
						"EVPHV_UI",
						(new StringBuilder(logPrefix)).append(
								ex.getMessage()).toString());
			}
			videoView.setOnCompletionListener(new ReplayOnCompletionListener(
					this));
			backgroundRunnable = new BackgroundHideRunnable(this);
			uiHandler.postDelayed(backgroundRunnable, 1000L);
		}
	}

	/**
	 * Defaults to false, so the caution screen appears until the preference has been set to true.
	 */
	private boolean isCautionDismissed() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		return prefs.getBoolean("unDispCautionFlg", false);
	}

	/**
	 * Fills timeBands from the asset: Time elements with a sec attribute contain BlowerType
	 * elements with a type attribute and PlusSide and MinusSide text. Start tags fill the current
	 * builder objects and end tags commit them and start new ones.
	 */
	private void loadTimeBandsFromXml() {
		InputStream inputStream = null;
		try {
			List blowerItems = new ArrayList();
			ClimateSettings blowerSettings = new ClimateSettings(this);
			TimerSettingsHolder timerBand = new TimerSettingsHolder(this);
			inputStream = getResources().getAssets().open(
					"extendTr.xml");
			AppLog.logInfo(
					"EVPHV_UI",
					(new StringBuilder(logPrefix)).append(
							":--Data Fields File Open <<<-----:")
							.append(inputStream).toString());
			AppLog.logInfo(
					"EVPHV_UI",
					(new StringBuilder(logPrefix)).append(
							":--Data Fields List Create ----->>>").toString());
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			// Event values follow XmlPullParser: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG.
			for (int eventType = parser.getEventType(); eventType != 1; eventType = parser
					.next()) {
				String tagName = parser.getName();
				switch (eventType) {
				case 3:
					if (tagName.equals("Time")) {
						// On </Time> the blower items gathered since the last band are attached,
						// so each band owns only its own BlowerType entries.
						timerBand.setItems(blowerItems);
						timeBands.add(timerBand);
						timerBand = new TimerSettingsHolder(this);
						blowerItems = new ArrayList();
					}
					if (tagName.equals("BlowerType")) {
						blowerItems.add(blowerSettings);
						blowerSettings = new ClimateSettings(this);
					}
					break;
				case 2:
					if (tagName.equals("Time")) {
						AppLog.logInfo("EVPHV_UI",
								(new StringBuilder(logPrefix)).append("<Time>")
										.toString());
						AppLog.logInfo(
								"EVPHV_UI",
								(new StringBuilder(logPrefix)).append("sec:")
										.append(
												parser.getAttributeValue(null,
														"sec")).toString());
						// A missing or non-numeric sec attribute throws; parsing stops, and the
						// bands added before it stay in timeBands.
						timerBand.setIndex(Integer.parseInt(parser
								.getAttributeValue(null, "sec")));
					}
					if (tagName.equals("BlowerType")) {
						AppLog
								.logInfo(
										"EVPHV_UI",
										(new StringBuilder(logPrefix))
												.append("<BlowerType>")
												.toString());
						AppLog.logInfo(
								"EVPHV_UI",
								(new StringBuilder(logPrefix)).append("type:")
										.append(
												parser.getAttributeValue(null,
														"type")).toString());
						blowerSettings.setLabel(parser.getAttributeValue(null,
								"type"));
					}
					if (tagName.equals("PlusSide")) {
						AppLog.logInfo("EVPHV_UI",
								(new StringBuilder(logPrefix))
										.append("<PlusSide>").toString());
						// nextText moves the parser to the matching end tag, so the following
						// next() goes past PlusSide without reaching case 3 for it.
						blowerSettings
								.setIndex(Integer.parseInt(parser.nextText()));
					}
					if (tagName.equals("MinusSide")) {
						AppLog.logInfo("EVPHV_UI",
								(new StringBuilder(logPrefix))
										.append("<MinusSide>").toString());
						blowerSettings
								.setCount(Integer.parseInt(parser.nextText()));
					}
					break;
				}
			}

		} catch (Exception ex) {
			// Any failure leaves timeBands partly filled or empty; findBlowerLevel then falls back
			// or returns null.
			AppLog.logError("EVPHV_UI", "", ex);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					AppLog.logError("EVPHV_UI", "", e);
				}
			}
		}
	}

	/**
	 * When off, turns on at once if the caution was dismissed, or else shows the caution screen
	 * and leaves the on command to onResume. When on, asks for confirmation to stop.
	 */
	public void onTurnOnOffClick() {
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix))
						.append("onClickTurnOnOff ----->>>").toString());
		if (!airConditionerOn) {
			if (isCautionDismissed()) {
				startTurnOn();
				// Returns early, so the exit log line is skipped on this path.
				return;
			} else {
				pendingTurnOn = true;
				tabActivity.showCautionScreen();
			}
		} else {
			showStopConfirmDialog();
		}
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix))
						.append("onClickTurnOnOff <<<-----").toString());
	}

	public void onReserveClick() {
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix))
						.append("onClickReserve ----->>>").toString());
		tabActivity.setCurrentTab(
				RemoteClimateTabActivity.reserveListTab,
				(String) null);
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix))
						.append("onClickReserve <<<-----").toString());
	}

	/**
	 * Chooses a layout by screen class, wires managers and views, loads the time bands and sets
	 * the per-vehicle timer icons and window length.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.logInfo("EVPHV_UI",
				(new StringBuilder(logPrefix)).append("onCreate").toString());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		if (Utils2.isScreenWidth360(displayMetrics)) {
			AppLog.logInfo(
					"EVPHV_UI",
					(new StringBuilder(logPrefix)).append(" 360dp").toString());
			setContentView(R.layout.remote_climate_360dp);
		} else if (Utils2.isShortScreenModel()) {
			AppLog.logInfo(
					"EVPHV_UI",
					(new StringBuilder(logPrefix)).append(" Short").toString());
			setContentView(R.layout.remote_climate_border);
		} else {
			AppLog.logInfo(
					"EVPHV_UI",
					(new StringBuilder(logPrefix)).append(" 320dp").toString());
			setContentView(R.layout.remote_climate);
		}
		// Must come before any getMessageText call, which reads vehicle info through this manager.
		coreServiceManager = CoreServiceManager.getInstance(this);
		remoteDataManager = coreServiceManager.getRemoteDataManager();
		settingManager = coreServiceManager.getSettingManager();
		dataListener = this;
		tabActivity = (RemoteClimateTabActivity) getParent();
		// Created before loadTimeBandsFromXml, which adds to it.
		timeBands = new ArrayList();
		loadTimeBandsFromXml();
		movieContainer = (FrameLayout) findViewById(R.id.video_holder);
		onButton = (Button) findViewById(R.id.first_button);
		reserveButton = (Button) findViewById(R.id.second_button);
		FrameLayout layoutContainer = (FrameLayout) findViewById(R.id.layout_for_climate_background_integration);
		backgroundImage = (ImageView) findViewById(R.id.image_background);
		remainingTimeText = (TextView) findViewById(R.id.text_time);
		lastUpdateText = (TextView) findViewById(R.id.text_update);
		nicknameText = (TextView) findViewById(R.id.text_car_nickname);
		timerIcon = (ImageView) findViewById(R.id.image_timer_icon);
		timerSoonIcon = (ImageView) findViewById(R.id.image_timer_icon_soon);
		temperatureView = new ImageIntegrationView(this);
		layoutContainer.addView(temperatureView);
		// Set before the getResourceId calls below, which depend on the prefix.
		resourcePrefix = "sb_";
		videoBaseUri = (new StringBuilder("android.resource://"))
				.append(this.getPackageName()).append("/").toString();
		nicknameText.setText(coreServiceManager.getVehicleInfo().getNickname());
		vehicleType = coreServiceManager.getVehicleInfo().getVehicleType();
		// A vehicle type other than "0", "1" or "2" keeps the default 10-minute window and gets no
		// timer icon backgrounds.
		if ("1".equals(vehicleType)) {
			reservationWindowMillis = 60 * 10 * 1000;
			timerSoonIcon.setBackgroundResource(getResourceId(
					"timer_icon_soon_b", "drawable"));
			timerIcon.setBackgroundResource(getResourceId("timer_icon_b",
					"drawable"));
		} else if ("0".equals(vehicleType)) {
			reservationWindowMillis = 60 * 10 * 1000;
			timerSoonIcon.setBackgroundResource(getResourceId(
					"timer_icon_soon_a", "drawable"));
			timerIcon.setBackgroundResource(getResourceId("timer_icon_a",
					"drawable"));
		} else if ("2".equals(vehicleType)) {
			reservationWindowMillis = 60 * 15 * 1000;
			timerSoonIcon.setBackgroundResource(getResourceId(
					"timer_icon_soon_b", "drawable"));
			timerIcon.setBackgroundResource(getResourceId("timer_icon_b",
					"drawable"));
		}
		onButton.setText(getMessageText("CTL03011"));
		reserveButton.setText(getMessageText("CTL03012"));
		temperatureUnit = settingManager.getTemperatureUnit();
		temperatureBackgroundName = "kutyo_c_75";
		if (temperatureUnit.equals("F"))
			temperatureBackgroundName = "kutyo_f_75";
		ImageView temperatureBackground = (ImageView) findViewById(R.id.temperature_background);
		temperatureBackground.setBackgroundResource(getResourceId(
				temperatureBackgroundName, "drawable"));
		int buttonWidth = Utils2.isScreenWidth360(displayMetrics) ? getResources()
				.getDimensionPixelSize(
						Utils2
								.getSbResourceId(
										this,
										"remote_climate_button_width_short_for_360dp",
										"dimen"))
				: getResources().getDimensionPixelSize(
						Utils2.getSbResourceId(this,
								"remote_climate_button_width_short", "dimen"));
		onButton.setWidth(buttonWidth);
		onButton.setOnClickListener(new ClimateActionClickListener(this));
		reserveButton.setOnClickListener(new ClimateReserveClickListener(this));
		// Only thread used for the repeating temperature task; it is shut down in onDestroy.
		scheduler = Executors.newSingleThreadScheduledExecutor();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLog.logInfo("EVPHV_UI", (new StringBuilder(logPrefix))
				.append("onDestroy").toString());

		if( scheduler != null ){
			scheduler.shutdown();
		}

		// Frees drawables held under a view looked up by a fixed numeric id.
		Utils2.releaseViewDrawables(findViewById(2131427355));
		System.gc();
	}

	/**
	 * Stops all pending work and polling, unbinds the service and removes the video view. With
	 * videoView null, playMovie and updateMovieForBlower do nothing until onResume creates a new
	 * one.
	 */
	@Override
	public void onPause() {
		super.onPause();
		AppLog.logInfo("EVPHV_UI", (new StringBuilder(logPrefix))
				.append("onPause").toString());
		uiHandler.removeCallbacks(backgroundRunnable);
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix))
						.append("removeCallbacks(runnableStart)").toString());
		uiHandler.removeCallbacks(hideRunnable);
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix))
						.append("removeCallbacks(runnableStop)").toString());

		resetDisplay();
		remoteDataManager.cancelUpdate();
		coreServiceManager.unbindService();
		if (videoView != null)
			videoView.setVisibility(View.GONE);
		movieContainer.removeView(videoView);
		videoView = null;
		if (temperatureView != null)
			temperatureView.clear();
		System.gc();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		AppLog.logInfo("EVPHV_UI",
				(new StringBuilder(logPrefix)).append("onPostResume")
						.toString());
	}

	/**
	 * Forwards the response code to showClimateDialog, which reacts only to 2 and 3.
	 */
	@Override
	public void onReceiveResponse(int responseCode, RemoteDataManager manager) {
		showClimateDialog(responseCode);
	}

	/**
	 * Binds the service, clears leftover tab extras, then either continues a turn-on that waited
	 * for the caution screen or plays the request clip and asks for the current air-conditioning
	 * state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AppLog.logInfo("EVPHV_UI",
				(new StringBuilder(logPrefix)).append("onResume").toString());
		coreServiceManager.bindService(this);
		tabActivity.removeExtras("_ADD_RESERVATION_");
		tabActivity.removeExtras("_FAILED_LIST_");
		tabActivity.removeExtras("_RESERVE_LIST_");
		if (pendingTurnOn) {
			pendingTurnOn = false;
			// The on command is sent only when the tab reports -1 as its last result. The value is
			// reset to 0 so a later resume cannot reuse it; for any other value nothing starts and
			// videoView stays null.
			if (tabActivity.getLastResultCode() == -1) {
				tabActivity.setLastResultCode(0);
				videoView = new VideoView(this);
				movieContainer.addView(videoView);
				videoView.setVisibility(View.VISIBLE);
				startTurnOn();
			}
		} else {
			remoteDataManager.cancelUpdate();
			videoView = new VideoView(this);
			movieContainer.addView(videoView);
			videoView.setVisibility(View.VISIBLE);
			onButton.setEnabled(false);
			reserveButton.setEnabled(false);
			playMovie();
			// The answer arrives in onUpdatePreAirState, which switches the screen to the running
			// or idle layout.
			remoteDataManager.preAirStateCheck(this);
			ResultCode resultCode = ResultCode.OK;
		}
	}

	@Override
	public void onServiceConnected() {
	}

	@Override
	public void onServiceDisconnected() {
	}

	@Override
	public void onStart() {
		super.onStart();
		AppLog.logInfo("EVPHV_UI",
				(new StringBuilder(logPrefix)).append("onStart").toString());
	}

	@Override
	public void onStop() {
		super.onStop();
		AppLog.logInfo("EVPHV_UI",
				(new StringBuilder(logPrefix)).append("onStop").toString());
	}

	/**
	 * Polling result: recomputes the on state and either refreshes the running display or returns
	 * to idle.
	 */
	@Override
	public void onUpdate(LatestDataRecord record, RemoteDataManager manager) {
		AppLog.logInfo("EVPHV_UI",
				(new StringBuilder(logPrefix)).append("onUpdate").toString());
		try {
			updateAirOnState(record);
		} catch (Exception ex) {
			AppLog.logError(
					"EVPHV_UI",
					(new StringBuilder(logPrefix)).append(ex.getMessage())
							.toString());
			showTimeoutDialog();
			return;
		}
		if (!airConditionerOn)
			resetDisplay();
		else
			refreshRecord(record);
	}

	/**
	 * Routes a failure to the handler for the pending command, or to the timeout dialog when no
	 * command is pending, then clears commandState.
	 */
	@Override
	public void onUpdateError(ResultCode resultCode, String errorCode,
			String errorDetail, RemoteDataManager manager) {
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix)).append("onUpdateError")
						.toString());
		switch (commandState) {
		case 1:
			onTurnOnFailed();
			break;
		case 2:
			onTurnOffFailed();
			break;
		default:
			showTimeoutDialog();
			break;
		}
		commandState = 0;
	}

	@Override
	public void onUpdateIsCompleted(LatestDataRecord record,
			RemoteDataManager manager) {
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix)).append("onUpdateIsCompleted")
						.toString());
		resetDisplay();
	}

	/**
	 * Reply to preAirStateCheck: idle layout when the unit is off, otherwise the running display
	 * and a new poll.
	 */
	@Override
	public void onUpdatePreAirState(boolean isPreAirRunning,
			LatestDataRecord record, RemoteDataManager manager) {
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix)).append("onUpdatePreAirState")
						.toString());
		try {
			updateAirOnState(record);
		} catch (Exception ex) {
			AppLog.logError(
					"EVPHV_UI",
					(new StringBuilder(logPrefix)).append(ex.getMessage())
							.toString());
			showTimeoutDialog();
			return;
		}
		if (!airConditionerOn) {
			resetDisplay();
		} else {
			startPreAirDisplay(record);
			resetMovieState();
			remoteDataManager.cancelUpdate();
			ResultCode resultCode = remoteDataManager.preAirUpdate(this);
			AppLog
					.logInfo(
							"EVPHV_UI",
							(new StringBuilder(logPrefix))
									.append("preAirUpdate:")
									.append(resultCode).toString());
		}
	}

	/**
	 * Reply to an on or off command. A reply that arrives while commandState is 0 matches no case
	 * and is ignored.
	 */
	@Override
	public void onUpdateRemoteControl(ResultCode resultCode,
			LatestDataRecord record, RemoteDataManager manager) {
		AppLog.logInfo(
				"EVPHV_UI",
				(new StringBuilder(logPrefix)).append("onUpdateRemoteControl")
						.toString());
		switch (commandState) {
		case 1:
			// A failed on command shows the failure dialog, which also resets the display.
			if (resultCode.getIntValue() != 0) {
				showOnFailedDialog();
				return;
			}
			try {
				// Even after a successful on command the record is checked, because the unit may
				// still report as off.
				updateAirOnState(record);
			} catch (Exception ex) {
				AppLog.logError(
						"EVPHV_UI",
						(new StringBuilder(logPrefix)).append(
								ex.getMessage()).toString());
				showTimeoutDialog();
				return;
			}
			if (!airConditionerOn)
				resetDisplay();
			else
				startPreAirDisplay(record);
			break;

		case 2:
			if (resultCode.getIntValue() != 0) {
				showOffFailedDialog();
				return;
			}
			// A successful off command returns the screen to the idle layout.
			resetDisplay();
			break;
		}
	}
}
