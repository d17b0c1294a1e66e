/*
 * Settings screen hosted as a child of SettingTabActivity: it shows the customer ID, nickname,
 * temperature unit, resident-service and auto-login values, and routes row taps to other tabs,
 * dialogs or asynchronous manager requests. onCreate picks a layout, obtains the managers from
 * CoreServiceManager and wires the listeners. onResume cancels leftover requests, resets to
 * INITIAL, redraws the values and binds the service, and onServiceConnected may then start an
 * initialization-data update. Replies come back through the listener callbacks below, and the
 * state field records which request is outstanding so the error callbacks can pick a message.
 * changeState also drives setBusy, which disables the controls while a request runs.
 */
package com.melneren.econnect.act.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.act.certification.LoginActivity;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.smartgbook.SmartGBookSupportAddressData;
import com.melneren.evphv.lib.api.CertificationManager;
import com.melneren.evphv.lib.api.ICertificationListener;
import com.melneren.evphv.lib.api.ISettingListener;
import com.melneren.evphv.lib.api.SettingManager;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.CoreServiceManager.VehicleInfo;
import com.melneren.evphv.lib.core.ICoreServiceListener;

import java.util.Map;

/*
 * Setting画面
 */
public class Setting extends Activity implements ICertificationListener,
		ISettingListener, ICoreServiceListener {
 
	/**
	 * The fully qualified class name, prefixed to every log line this class writes.
	 */
	private static final String logTag = Setting.class.getName();
	
	/**
	 * Assigned in onCreate; onPause and onResume call it without a null check, so they rely on
	 * onCreate having run first.
	 */
	private CoreServiceManager coreServiceManager = null;
	
	// SettingManager
	SettingManager settingManager = null;
	// CertificationManager
	private CertificationManager certificationManager = null;

	/** SettingTabActivity */
	SettingTabActivity tabActivity = null;
	
	/** 温度単位行 */
	private LinearLayout temperatureRow = null;
	/** ニックネーム行 */
	private LinearLayout nicknameRow = null;
	/** 転送設定先N番行 */
	private LinearLayout mailNotificationRow = null;
	/** サポート住所行 */
	private LinearLayout supportAddressRow = null;
	/** ＜車両設定＞在宅サービス行 */
	private LinearLayout residentRow = null;
	/** ＜その他＞利用規約行 */
	private LinearLayout termsRow = null;
	/** 在宅サービス */
	private ToggleButton residentToggle = null;
	/** 自動ログイン */
	private ToggleButton autoLoginToggle = null;
	/** プログレスバー */
	private ProgressBar progressBar = null;
	/** 戻るボタン */
	private ImageButton backButton = null;
	
	/**
	 * Records which asynchronous request is outstanding; both onUpdateError overloads read it to
	 * choose the alert text, and onResume puts it back to INITIAL.
	 */
	private SettingUpdateState state = SettingUpdateState.INITIAL;

	/**
	 * 状態遷移
	 * @param state 遷移する状態
	 */
	void changeState(SettingUpdateState state) {
		// Logs the previous state, because the field has not been assigned yet; the log at the end
		// shows the new one.
		AppLog.logInfo("EVPHV_UI", logTag + ".changeState() ---------->>>" + this.state);
		
		// Copies the argument into the field; only INITIAL and FINISHED clear busy, and each
		// UPDATING_* state sets it. A constant with no case leaves both the field and the busy
		// display unchanged.
		switch (state) {
		case INITIAL:
			this.state = SettingUpdateState.INITIAL;
			setBusy(false);
			break;
		case UPDATING_AUTHENTICATION:
			this.state = SettingUpdateState.UPDATING_AUTHENTICATION;
			setBusy(true);
			break;
		case UPDATING_INITIALIZATION_DATA:
			this.state = SettingUpdateState.UPDATING_INITIALIZATION_DATA;
			setBusy(true);
			break;
		case UPDATING_SUPPORT_ADDRESS:
			this.state = SettingUpdateState.UPDATING_SUPPORT_ADDRESS;
			setBusy(true);
			break;
		case UPDATING_UNSCRIBE:
			this.state = SettingUpdateState.UPDATING_UNSCRIBE;
			setBusy(true);
			break;
		case FINISHED:
			this.state = SettingUpdateState.FINISHED;
			setBusy(false);
			break;
		}
		AppLog.logInfo("EVPHV_UI", logTag + ".changeState() <<<----------" + this.state);
	}

	/**
	 * ビジー
	 * @param busy ビジー かを表す。 true: ビジー false: ビジーでない
	 */
	private void setBusy(boolean busy) {
		// busy true gives VISIBLE plus an indeterminate spinner; false gives INVISIBLE, which
		// keeps the bar's layout space so the rows do not shift.
		int visibility;
		//ビジーを設定する
		if (busy) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.INVISIBLE;
		}

		// Uses the view fields assigned in onCreate, so it must not run before onCreate has
		// finished.
		progressBar.setVisibility(visibility);
		progressBar.setIndeterminate(busy);

		// 在宅サービス
		residentRow.setEnabled(!busy);
		// 転送設定先N番
		mailNotificationRow.setEnabled(!busy);
		// ニックネーム
		nicknameRow.setEnabled(!busy);
		// 温度単位
		temperatureRow.setEnabled(!busy);
		// サポート住所
		supportAddressRow.setEnabled(!busy);
		// 利用規約・同意
		termsRow.setEnabled(!busy);
		// 在宅サービス
		residentToggle.setEnabled(!busy);
		// 自動ログイン
		autoLoginToggle.setEnabled(!busy);
		// 戻るボタン
		backButton.setEnabled(!busy);
	}

	/**
	 * 画面を初期化する
	 */
	private void initScreen() {
		AppLog.logInfo("EVPHV_UI", logTag + ".initScreen() ---------->>>");
		//「_EV_」の場合、温度単位行を押下不可とする
		if("_EV_".equals(Utils2.getPlaceholderText(getApplicationContext()))){
			temperatureRow.setClickable(false);
		} else {
			temperatureRow.setClickable(true);
		}		
		// These rows are always clickable; their visibility is decided separately in
		// updateRowVisibility.
		nicknameRow.setClickable(true);
		mailNotificationRow.setClickable(true);
		supportAddressRow.setClickable(true);
		residentRow.setClickable(true);
		termsRow.setClickable(true);
		
		//BT時にニックネームを非表示とする
		updateRowVisibility();
		
		//戻るボタン
		backButton.setOnClickListener(new SettingBackListener(this));

		//　温度単位
		if(!"_EV_".equals(Utils2.getPlaceholderText(getApplicationContext()))){
			// Attached only in the non-"_EV_" case, matching the clickable flag set above.
			temperatureRow.setOnClickListener(new TemperatureClickListener(this));
		}
		//ニックネーム	
		nicknameRow.setOnClickListener(new SettingNickNameListener(this));
		mailNotificationRow.setOnClickListener(new MailNotificationClickListener(this));
		// onClickAutoLogin flips this toggle through setChecked, and the change in value is what
		// fires this listener.
		autoLoginToggle.setOnCheckedChangeListener(new AutoLoginCheckListener(this));
		//サポート住所 (android:onClick="onClickSupportAdress" in the layout)
		//在宅サービス
		residentRow.setOnClickListener(new ResidentClickListener(this));
		// onClickResident flips this toggle in the same way, so a tap on the row and a tap on the
		// toggle both end up in ResidentCheckListener.
		residentToggle.setOnCheckedChangeListener(new ResidentCheckListener(this));
		
		//利用規約・同意
		termsRow.setOnClickListener(new TermsClickListener(this));
		AppLog.logInfo("EVPHV_UI", logTag + ".initScreen() <<<----------");
	}

	/**
	 * 表示を更新する
	 */
	private void wakeUpConfigScreen() {
		// Redraws the displayed values from the managers; it is called from onResume and again
		// after initialization data arrives. The local residentToggle shadows the field but is
		// looked up from the same id.
		AppLog.logInfo("EVPHV_UI", logTag + ".wakeupconfigScreen() ---------->>>");
		//顧客ID
		TextView customerIdView = (TextView) findViewById(R.id.setting_vehicle_status_customerid);
		//ニックネーム
		TextView nicknameView = (TextView) findViewById(R.id.setting_vehicle_status_nickname);
		ToggleButton automaticLoginToggle = (ToggleButton) findViewById(R.id.setting_others_autologin_toggle);

		TextView unitView = (TextView) findViewById(R.id.setting_vehicle_status_unit);
		ToggleButton residentToggle = (ToggleButton) findViewById(R.id.setting_vehicle_resident_toggle);

		TextView versionView = (TextView) findViewById(R.id.setting_others_version_string);

		customerIdView.setText(coreServiceManager.getUserId());
		String nickname = coreServiceManager.getVehicleInfo().getNickname();
		// An empty nickname is shown as "-".
		nicknameView.setText(nickname.equals("") ? "-" : nickname);
		
		automaticLoginToggle.setChecked(settingManager.getAutomaticLogin());
		// A stored unit of "F" shows the F label; any other unit value shows the C label.
		unitView.setText(settingManager.getTemperatureUnit().equals("F") ? "\uff9fF" : "\uff9fC");
		residentToggle.setChecked(settingManager.getResidentService());
		
		// The version text comes from this app's own PackageInfo; if the package lookup fails, the
		// field is left blank.
		try {
			String packageName = getPackageName();
			PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			versionView.setText(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			versionView.setText("");
		}
		AppLog.logInfo("EVPHV_UI", logTag + ".wakeupconfigScreen() <<<----------");
	}

	/**
	 * Shows or hides rows by hardware type and by placeholder text; onCreate calls it through
	 * initScreen, before onResume first redraws the values.
	 */
	private void updateRowVisibility() {
		
		// "DCM" shows the nickname and support-address rows; "CAN-BT" and any other type hide
		// both.
		if (coreServiceManager.getVehicleInfo().getHardwareType().equals("DCM")) {
			nicknameRow.setVisibility(View.VISIBLE);
			supportAddressRow.setVisibility(View.VISIBLE);
			
		//Bluetooth時はニックネームとサポート住所は非表示とする
		} else if (coreServiceManager.getVehicleInfo().getHardwareType().equals("CAN-BT")) {
			nicknameRow.setVisibility(View.GONE);
			supportAddressRow.setVisibility(View.GONE);
		}
		else {
			//それ以外の場合もニックネームとサポート住所は非表示とする
			nicknameRow.setVisibility(View.GONE);
			supportAddressRow.setVisibility(View.GONE);
		}

		//「_EV_」の場合、温度単位行の表示部品とニックネーム、在宅サービスを非表示とする
		if("_EV_".equals(Utils2.getPlaceholderText(getApplicationContext()))){
			// INVISIBLE hides the unit icon but keeps its space, so the temperature row keeps its
			// height.
			temperatureRow.findViewById(R.id.setting_vehicle_status_icon).setVisibility(View.INVISIBLE);
			nicknameRow.setVisibility(View.GONE);
			residentRow.setVisibility(View.GONE);
		} else {
			residentRow.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * KeyEvent処理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppLog.logInfo("EVPHV_UI", logTag + ".dispatchKeyEvent ---------->>>");
		// Only the back key's ACTION_DOWN is caught and sent to onBackBtn, whether or not
		// backButton is currently disabled; the matching key-up and all other keys go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.onBackBtn(null);
			
			// Returning true marks the down event as consumed, so the framework does not handle it
			// as well.
			return true;
		}
		AppLog.logInfo("EVPHV_UI", logTag + ".dispatchKeyEvent <<<----------");
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 戻るボタン押下時の処理
	 */
	public void onBackBtn(View view) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onBtnBack() ---------->>>");
		// Back stays inside the tab host: it switches SettingTabActivity to the others tab instead
		// of finishing this activity.
		tabActivity.switchTab(SettingTabActivity.othersTabTag, null);
		AppLog.logInfo("EVPHV_UI", logTag + ".onBtnBack() <<<----------");
	}

	/**
	 * ＜セキュリティ設定＞自動ログイン押下時の処理
	 */
	public void onClickAutoLogin(View view) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickAutoLogin() ---------->>>");
		// Flips the toggle rather than acting directly; setChecked fires the
		// AutoLoginCheckListener attached in initScreen.
		autoLoginToggle.setChecked(!autoLoginToggle.isChecked());
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickAutoLogin() <<<----------");
	}

	/**
	 * ＜ログイン＞転送設定先N台押下時の処理
	 */
	public void onClickMailNotification(View view) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickMailNotification() ---------->>>");
		// Each navigation row switches the parent tab host to another tab and passes null as the
		// second argument.
		tabActivity.switchTab(SettingTabActivity.notificationMailTabTag, null);
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickMailNotification() <<<----------");
	}

	/**
	 * ＜車両設定＞ニックネーム押下時の処理
	 */
	public void onClickNickName(View view) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickNickName() ---------->>>");
		tabActivity.switchTab(SettingTabActivity.nicknameTabTag, null);
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickNickName() <<<----------");
	}

	/**
	 * ＜車両設定＞在宅サービス押下時の処理
	 */
	public void onClickResident(View view) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickResident() ---------->>>");
		// Same pattern as auto-login: the change in the checked value triggers
		// ResidentCheckListener.
		residentToggle.setChecked(!residentToggle.isChecked());
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickResident() <<<----------");
	}

	/**
	 * ＜車両設定＞サポート住所押下時の処理
	 */
	public void onClickSupportAdress(View view) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickSupportAdress() ---------->>>");

		// Starts an asynchronous request. OK only means it was accepted, and the data later
		// arrives in onUpdateSupportAddress; the state is set so that a failure in onUpdateError
		// shows the support-address message. Any other result shows a communication error and
		// leaves the state unchanged.
		ResultCode ret = settingManager.supportAddressUpdate(this);
		if (ret == ResultCode.OK) {
			changeState(SettingUpdateState.UPDATING_SUPPORT_ADDRESS);
		} else {
			Utils2.showResourceAlert(tabActivity, R.string.setting_common_communication_errorstatement);
		}
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickSupportAdress() <<<----------");
	}

	/**
	 * ＜車両設定＞温度単位押下時の処理
	 */
	public void onClickTemperature(View view) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickTemperature() ---------->>>");
		
		// 親アクティビティにDisabledを設定
		Main MainActivity = ((Main)tabActivity.getParent());
		MainActivity.setDisabled(true);
		
		// Like the other dialogs in this class, it is built with tabActivity as its context rather
		// than this child activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);

		LayoutInflater inflater = getLayoutInflater();
		View titleView = inflater.inflate(R.layout.custom_title, null);
		TextView title = (TextView) titleView.findViewById(R.id.alertTitle);
		title.setText(getString(R.string.setting_vehicle_status_unit));
		builder.setCustomTitle(titleView);

		// The preselected index is 0 for "F" and 1 for anything else, so the array resource must
		// list the F entry first.
		builder.setSingleChoiceItems(R.array.setting_vehicle_status_unit,
				settingManager.getTemperatureUnit().equals("F") ? 0 : 1, new SettingTemperatureListener(this));

		builder.setNegativeButton(R.string.setting_common_cancel, new SettingCancelListener(this));
		// Not cancelable, so the dialog closes only through a unit choice or the Cancel button
		// handled by SettingCancelListener.
		builder.setCancelable(false);

		AlertDialog dialog = builder.create();
		dialog.show();
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickTemperature() <<<----------");
	}

	/**
	 * ＜車両設定＞利用規約押下時の処理
	 */
	public void onClickTermsandConditions(View view) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickTermsandConditions() ---------->>>");
		tabActivity.switchTab(SettingTabActivity.userAgreementTabTag, null);
		AppLog.logInfo("EVPHV_UI", logTag + ".onClickTermsandConditions() <<<----------");
	}
    
    ///////////
    // 画面関連
    ///////////
	/**
	 * アクティビティ生成時の処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onCreate ---------->>>");
		super.onCreate(savedInstanceState);
		
		// Requesting the no-title feature must happen before setContentView; Android rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics outMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

	    // Utils2.isScreenWidth360 picks between the 360dp and the default layout; both layouts
	    // must define every id looked up below.
	    if (Utils2.isScreenWidth360(outMetrics)) {
	    	AppLog.logInfo("EVPHV_UI", logTag + " 360dp");
	    	setContentView(R.layout.setting_360dp);
	    } else {
	    	AppLog.logInfo("EVPHV_UI", logTag + " 320dp");
	    	setContentView(R.layout.setting);
	    }
		
		// Assumes this activity is always hosted inside a SettingTabActivity; tab switching,
		// dialogs and storage all go through this reference.
		tabActivity = (SettingTabActivity) this.getParent();

		coreServiceManager = CoreServiceManager.getInstance(this);
		// Both managers come from the shared CoreServiceManager instance and are passed to no
		// other object here; this activity registers itself as the listener when it starts a
		// request.
		settingManager = coreServiceManager.getSettingManager();
		certificationManager = coreServiceManager.getCertificationManager();
		
        // These lookups must follow setContentView and precede initScreen and setBusy, which use
        // the fields without null checks.
        temperatureRow = (LinearLayout) findViewById(R.id.setting_vehicle_status_row);
        nicknameRow = (LinearLayout) findViewById(R.id.setting_vehicle_nickname_row);
        mailNotificationRow = (LinearLayout) findViewById(R.id.setting_vehicle_mailnotification_row);
        supportAddressRow = (LinearLayout) findViewById(R.id.setting_vehicle_supportaddress_row);
        residentRow = (LinearLayout) findViewById(R.id.setting_vehicle_resident_row);
        termsRow = (LinearLayout) findViewById(R.id.setting_others_term_row);

        residentToggle = (ToggleButton) findViewById(R.id.setting_vehicle_resident_toggle);
        autoLoginToggle = (ToggleButton) findViewById(R.id.setting_others_autologin_toggle);

        progressBar = (ProgressBar) findViewById(R.id.setting_progress);
        backButton = (ImageButton) findViewById(R.id.back_button);

        initScreen();
        AppLog.logInfo("EVPHV_UI", logTag + ".onCreate <<<----------");
	}
	
	/**
	 * アクティビティ一時停止時の処理
	 */
	@Override
	public void onPause() {
		AppLog.logInfo("EVPHV_UI", logTag + ".onPause ---------->>>");
		super.onPause();
		
		// Cancels any outstanding request before unbinding, so a reply does not arrive for a
		// paused screen; the null checks guard only the two managers.
		if (settingManager != null) {
			settingManager.cancelUpdate();
		}
		if (certificationManager != null) {
			certificationManager.cancelUpdate();
		}
		
		coreServiceManager.unbindService();
		AppLog.logInfo("EVPHV_UI", logTag + ".onPause <<<----------");
	}

	/**
	 * アクティビティ再開時の処理
	 */
	@Override
	public void onResume() {
		AppLog.logInfo("EVPHV_UI", logTag + ".onResume ---------->>>");
		super.onResume();
		
		// Cancels again before resetting to INITIAL, so a request left over from before the pause
		// cannot report into the fresh state. Then the values are redrawn and the service is
		// bound, which later leads to onServiceConnected.
		if (settingManager != null) {
			settingManager.cancelUpdate();
		}
		if (certificationManager != null) {
			certificationManager.cancelUpdate();
		}

		changeState(SettingUpdateState.INITIAL);

		wakeUpConfigScreen();

    	coreServiceManager.bindService(this);
		AppLog.logInfo("EVPHV_UI", logTag + ".onResume <<<----------");
	}
	
	/**
	 * サービス接続時に呼び出されるメソッド
	 */
	@Override
	public void onServiceConnected() {
		AppLog.logInfo("EVPHV_UI", logTag + ".onServiceConnected() ---------->>>");
		Boolean isInitializationUpdateRequired = null;
		// A one-shot flag passed through the tab host: the "_SETTING_" storage map holds a Boolean
		// under the same key. For example, TRUE starts an initialization-data update; FALSE, a
		// missing value or a missing map does nothing.
		Map<String, Object> settingStorage = tabActivity.getStorage("_SETTING_");
		if (settingStorage != null) {
			isInitializationUpdateRequired = (Boolean) settingStorage.get("_SETTING_");
			// Stores null under the key before acting on the flag, so this activity reads it only
			// once.
			tabActivity.putStorage("_SETTING_", null);
			
			if ((isInitializationUpdateRequired != null) && (isInitializationUpdateRequired.booleanValue())) {
				// On OK, the state moves to UPDATING_INITIALIZATION_DATA and the reply comes to
				// onUpdateInitializationData; otherwise a communication error is shown and the
				// state stays as it is.
				ResultCode ret = settingManager.initializationDataUpdate(this);
				
				if (ret == ResultCode.OK) {
					changeState(SettingUpdateState.UPDATING_INITIALIZATION_DATA);
				} else {
					Utils2.showResourceAlert(tabActivity, R.string.setting_common_communication_errorstatement);
				}
				// The exit log is written only when an update was attempted.
				AppLog.logInfo("EVPHV_UI", logTag + ".onServiceConnected() <<<----------");
			}
		}
	}

	/**
	 * サービス切断時に呼び出されるメソッド
	 */
	@Override
	public void onServiceDisconnected() {
		AppLog.logInfo("EVPHV_UI", logTag + ".onServiceDisconnected() ---------->>>");
		AppLog.logInfo("EVPHV_UI", logTag + ".onServiceDisconnected() <<<----------");
	}
	
	//////////////////
	// 通信関連サービス
	/////////////////
	/**
	 * 認証データ更新通知
	 */
	@Override
	public void onUpdateAuthenticationData(CertificationManager manager) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateAuthenticationData ---------->>>");
		// Uses the certificationManager field rather than the manager argument. On OK, the state
		// becomes UPDATING_UNSCRIBE and onUpdateUnsubscribe later moves to login; on failure, an
		// alert offers a retry through SettingInitialRetryListener.
		ResultCode ret = certificationManager.unsubscribeUpdate(this);
		if (ResultCode.OK == ret) {
			changeState(SettingUpdateState.UPDATING_UNSCRIBE);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
			builder.setMessage(R.string.setting_initialize_errorstatement);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.common_alert_ok, new SettingInitialRetryListener(this));
			builder.show();
		}
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateAuthenticationData <<<----------");
	}

	/**
	 * CAN BT有効化情報更新通知
	 */
	@Override
	public void onUpdateCanBtActivation(String isCanBtActivation, CertificationManager manager) {
	}

	/**
	 * 更新エラー通知
	 */
	@Override
	public void onUpdateError(ResultCode result, String id, String reason, CertificationManager manager) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateError ---------->>>");
		AppLog.logInfo("EVPHV_UI", logTag + ".ResultCode:" + result);
		AppLog.logInfo("EVPHV_UI", logTag + ".ErrorCode:" + id);
		AppLog.logInfo("EVPHV_UI", logTag + ".ErrorStatement:" + reason);
		AppLog.logInfo("EVPHV_UI", logTag + ".State:" + state);
		
		// The CertificationManager error path defaults to the unknown-error text, which any state
		// without a case keeps. Under the two states handled below, id must not be null because
		// equals is called on it.
		String msg = getString(R.string.setting_common_unknownerrorstatement);
		switch (state) {
		case UPDATING_AUTHENTICATION:
			// During authentication, unlisted ids get the server error. For example, "201003"
			// gives the unregistration message, "201001" the initialize message, and "101001" or
			// "101002" the cannot-after-authentication message.
			msg = getString(R.string.setting_common_server_errorstatement);
			if (id.equals("201000")) {
				msg = getString(R.string.setting_common_server_errorstatement);
			} else if (id.equals("201001")) {
				msg = getString(R.string.setting_initialize_errorstatement);
			} else if (id.equals("201002")) {
				msg = getString(R.string.setting_common_server_errorstatement);
			} else if (id.equals("201003")) {
				msg = getString(R.string.setting_initialize_unregistrationerrorstatement);
			} else if (id.equals("201004")) {
				msg = getString(R.string.setting_common_server_errorstatement);
			} else if (id.equals("101001")) {
				msg = getString(R.string.setting_common_cannotafterauthenticationerrorstatement);
			} else if (id.equals("101002")) {
				msg = getString(R.string.setting_common_cannotafterauthenticationerrorstatement);
			}
			break;
		case UPDATING_UNSCRIBE:
			// During unsubscribe, "E100" gives the cannot-after-authentication message, "E200",
			// "E251" and "E911" the server error, and any other id the unknown-error text.
			msg = getString(R.string.setting_common_unknownerrorstatement);
			if (id.equals("E100")) {
				msg = getString(R.string.setting_common_cannotafterauthenticationerrorstatement);
			} else if (id.equals("E200")) {
				msg = getString(R.string.setting_common_server_errorstatement);
			} else if (id.equals("E251")) {
				msg = getString(R.string.setting_common_server_errorstatement);
			} else if (id.equals("E911")) {
				msg = getString(R.string.setting_common_server_errorstatement);
			}
			break;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
		builder.setMessage(msg);
		builder.setCancelable(false);
		// OK on this alert goes to SettingInitialResetListener, a different handler from the
		// SettingManager error path below.
		builder.setPositiveButton(R.string.common_alert_ok, new SettingInitialResetListener(this));
		builder.show();
		
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateError <<<----------");
	}

	/**
	 * 更新エラー通知
	 */
	@Override
	public void onUpdateError(ResultCode result, String id, String reason, SettingManager manager) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateError() ---------->>>");
		
		AppLog.logInfo("EVPHV_UI", logTag + ".ResultCode:" + result);
		AppLog.logInfo("EVPHV_UI", logTag + ".ErrorCode:" + id);
		AppLog.logInfo("EVPHV_UI", logTag + ".ErrorStatement:" + reason);
		AppLog.logInfo("EVPHV_UI", logTag + ".State:" + state);

		// The SettingManager error path defaults to the initialization-data message, which every
		// state except UPDATING_SUPPORT_ADDRESS ends up with.
		String msg = getString(R.string.setting_common_initializationdata_errorstatement);

		switch (state) {
		case UPDATING_INITIALIZATION_DATA:
			msg = getString(R.string.setting_common_initializationdata_errorstatement);
			break; 
		case UPDATING_SUPPORT_ADDRESS:
			// During a support-address request, id "2410" gives the cannot-after-authentication
			// message; any other id gives the support-address error.
			msg = getString(R.string.setting_common_supportaddress_errorstatement);
			if (id.equals("2410")) {
				msg = getString(R.string.setting_common_cannotafterauthenticationerrorstatement);
			}
			break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
		builder.setMessage(msg);
		builder.setCancelable(false);
		// OK on this alert goes to SettingInitialListener.
		builder.setPositiveButton(R.string.common_alert_ok, new SettingInitialListener(this));
		builder.show();

		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateError() <<<----------");
	}

	/**
	 * 登録情報初期化データ更新通知
	 */
	@Override
	public void onUpdateInitializationData(VehicleInfo vehicleInfo, CertificationManager manager) {
	}

	/**
	 * 初期化データ更新通知
	 */
	@Override
	public void onUpdateInitializationData(VehicleInfo vehicleInfo, SettingManager manager) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateInitializationData() ---------->>>");
		// When initialization data arrives, the state returns to INITIAL, which re-enables the
		// rows, and the shown values are redrawn from the refreshed data.
		changeState(SettingUpdateState.INITIAL);
		// Redraws through the same path that onResume uses.
		wakeUpConfigScreen();
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateInitializationData() <<<----------");
	}

	/**
	 * ニックネーム変更通知
	 */
	@Override
	public void onUpdateNicknameChange(SettingManager manager) {
	}

	/**
	 * 到着地メール設定変更通知
	 */
	@Override
	public void onUpdateNotificationMail(SettingManager manager) {
	}

	/**
	 * 更新登録情報更新（再認証）通知
	 */
	@Override
	public void onUpdateSubscribe(VehicleInfo vehicleInfo, CertificationManager manager) {
	}

	/**
	 * サポート住所データ更新通知
	 */
	@Override
	public void onUpdateSupportAddress(SmartGBookSupportAddressData supportAddress, SettingManager manager) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateSupportAddress ---------->>>");
		// The support-address data is stored first, so it is already in place when the
		// support-address tab is shown. The state stays UPDATING_SUPPORT_ADDRESS until onResume
		// resets it.
		coreServiceManager.setStorage("_SUPPORT_ADDRESS_", supportAddress);
		tabActivity.switchTab(SettingTabActivity.supportAddressTabTag, null);
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateSupportAddress <<<----------");
	}

	/**
	 * サポート住所初期化データ更新通知
	 */
	@Override
	public void onUpdateSupportAddressChange(SettingManager manager) {
	}

	/**
	 * 登録情報の削除
	 */
	@Override
	public void onUpdateUnsubscribe(CertificationManager manager) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateUnsubscribe ---------->>>");
		// Once the subscription is deleted, login starts from the tab host and the tab host is
		// finished, which closes this settings screen along with it.
		Intent nextActivity = new Intent(tabActivity, LoginActivity.class);
		tabActivity.startActivity(nextActivity);
		tabActivity.finish();
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateUnsubscribe <<<----------");
	}
}
