/*
 * Login screen that checks the typed user ID and password and sends them for authentication. On
 * success it requests initialization data, then opens either the agreement screen or Main.
 * Progress is kept in processState: onLoginClick sets UPDATING_AUTHENTICATION,
 * onUpdateAuthenticationData sets UPDATING_INITIALIZATION_DATA, and onUpdateInitializationData
 * sets FINISHED. onUpdateError reads that state to decide which dialog or screen follows.
 * setViewState locks every input while a request runs and unlocks them afterwards, and onPause
 * cancels pending updates and unbinds the service that onResume binds.
 */
package com.melneren.econnect.act.certification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.lib.api.CertificationManager;
import com.melneren.evphv.lib.api.ICertificationListener;
import com.melneren.evphv.lib.api.SettingManager;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.ICoreServiceListener;

/**
 * ユーザ認証画面
 */
public class LoginActivity extends CertificationBase implements
		ICertificationListener, ICoreServiceListener {

	/** ログ用タグ */
	private static final String TAG = LoginActivity.class.getName();

	/** サービスマネージャ */
	private CoreServiceManager coreService = null;
	/**
	 * Set once in onCreate from the CoreServiceManager singleton. It serves both the login request
	 * and the initialization-data request, and both report back through this activity as the
	 * listener.
	 */
	private CertificationManager certificationManager = null;
	private SettingManager settingManager = null;

	/**
	 * Visible and spinning only in the UPDATING_SHOW view state.
	 */
	private ProgressBar progressBar = null;

	/** ユーザID */
	private EditText userIdEdit = null;

	/** パスワード */
	private EditText passwordEdit = null;

	/** 主ボタン */
	private Button loginButton = null;

	/** 自動ログイントグルボタン */
	private ToggleButton autoLoginToggle = null;

	/** サブボタン */
	private Button extraButton = null;

	/** 認証状態 */
	private AuthenticationState processState = null;

	/**
	 * Clickable layer placed over the content view. While VISIBLE it takes the touches meant for
	 * the form beneath it, and onUpdateError shows it before each error dialog.
	 */
	FrameLayout overlay = null;

	// ============================================================================
	// 認証
	// ============================================================================
	/**
	 * ログインボタンの処理
	 *
	 * @param view
	 *            ログインボタンのView
	 */
	void onLoginClick(final View view) {

		// Validation runs in a fixed order: ID first, then password, and only then the network
		// request.
		AppLog.logInfo("EVPHV_UI", TAG + ".login_OnClick ---------->>>");

		// ユーザID入力チェック 
		if (!validateLoginId2()) {
			// データ不正
			AppLog.logInfo("EVPHV_UI", TAG + " validateLoginId=false");
			// The failed check has already shown its alert, so this just stops. The password is
			// not checked until the ID passes.
			return;
		} else {
			// データ正常
			AppLog.logInfo("EVPHV_UI", TAG + " validateLoginId=true");
		}
		// パスワード入力チェック
		if (!validatePassword2()) {
			// データ不正
			AppLog.logInfo("EVPHV_UI", TAG + " validatePassword=false");
			return;
		} else {
			// データ正常
			AppLog.logInfo("EVPHV_UI", TAG + " validatePassword=true");
		}

		// ソフトキーボードの表示を隠す
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is closed through the clicked view's window token. A flag of 0 means no
		// special hide condition.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		final ResultCode ret = ResultCode.OK;
		final String userId = userIdEdit.getText().toString();
		final String userPassword = passwordEdit.getText().toString();

		// Any pending update is cancelled first, so an earlier request cannot overlap this one.
		certificationManager.cancelUpdate();
		// This activity is passed as the ICertificationListener. Its onUpdateAuthenticationData
		// and onUpdateError methods handle the outcome.
		final ResultCode result = certificationManager.authenticationDataUpdate(
				userId, userPassword, this);
		// If the request is not accepted, neither the view nor processState changes and no message
		// is shown.
		if (result == ResultCode.OK) {
			// 「認証処理中」へ遷移
			setViewState(LoginViewState.UPDATING_SHOW);
			// onUpdateError depends on this value to pick the authentication error messages and
			// the retry dialog.
			processState = AuthenticationState.UPDATING_AUTHENTICATION;
		}

        AppLog.logInfo("EVPHV_UI", TAG + ".login_OnClick <<<----------");
    }

	// ============================================================================
	// 画面表示制御
	// ============================================================================
	/**
	 * 画面表示を指定されたステータスに遷移
	 *
	 * @param state
	 *            遷移先のステータス
	 */
	void setViewState(final LoginViewState state) {
		AppLog.logInfo("EVPHV_UI", TAG
				+ ".setViewState ---------->>>");
		// INITIAL and UPDATING_HIDE apply identical settings. UPDATING_SHOW is their opposite: the
		// bar is visible and indeterminate, and every input is disabled, so no second login or
		// toggle change can start mid-request. Any other state leaves the views untouched.
		switch (state) {
		case INITIAL:
			// 初期表示状態
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setIndeterminate(false);
			loginButton.setEnabled(true);
			autoLoginToggle.setEnabled(true);
			extraButton.setEnabled(true);
			userIdEdit.setEnabled(true);
			passwordEdit.setEnabled(true);
			break;
		case UPDATING_SHOW:
			// 認証処理実行中状態
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(true);
			loginButton.setEnabled(false);
			autoLoginToggle.setEnabled(false);
			extraButton.setEnabled(false);
			userIdEdit.setEnabled(false);
			passwordEdit.setEnabled(false);
			break;
		case UPDATING_HIDE:
			// 認証処理実行完了状態
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setIndeterminate(false);
			loginButton.setEnabled(true);
			autoLoginToggle.setEnabled(true);
			extraButton.setEnabled(true);
			userIdEdit.setEnabled(true);
			passwordEdit.setEnabled(true);
			break;
		default:
			break;
		}
		AppLog.logInfo("EVPHV_UI", TAG
				+ ".setViewState <<<----------");
	}

	/**
	 * パスワードをクリア
	 */
	final void clearPassword() {
		// Only the password is cleared, so the user ID stays for another attempt.
		passwordEdit.setText("");
	}

	// ============================================================================
	// 認証関連
	// ============================================================================

	/**
	 * ID/パスワード忘れを押したときの処理
	 *
	 * @param view
	 *            ID/パスワード忘れボタンのView
	 */
	final void onForgetIdPassClick(final View view) {
		// Opens a fixed web page through ACTION_VIEW. The login form itself is not changed.
		AppLog.logInfo("EVPHV_UI", TAG
				+ ".forgetIdPass_OnClick ---------->>>");
		// ID/パスワード忘れURLへ遷移
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://vehicle-portal.example/user/")));
        
        AppLog.logInfo("EVPHV_UI", TAG + ".forgetIdPass_OnClick <<<----------");
    }

    /**
	 * ユーザID入力チェック
	 *
	 * @return true:入力OK、false:入力NG
	 */
	private boolean validateLoginId2() {
		AppLog.logInfo("EVPHV_UI", TAG
				+ ".validateLoginId() ---------->>>");

		// ユーザID入力チェック
		final String userId = ((SpannableStringBuilder) userIdEdit.getText()).toString();
        AppLog.logInfo("EVPHV_UI", TAG + " userId=" + userId);

		// Every branch below assigns bRet, so this false is only a default.
		boolean bRet = false;

		// ● 0000 入力を確認してください
		if (userId.equals("")) {
			// Every failed check shows the same errorMessage1 alert before returning false, so the
			// message does not say which rule failed.
			Utils2.showResourceAlert(this, R.string.errorMessage1);
			bRet = false;
		}
		// ● 0020 半角英数字のみで入力してください
		else if (Utils2.isNonAscii(userId)) {
			Utils2.showResourceAlert(this, R.string.errorMessage1);
			bRet = false;
		}
		// ASCIIコードの20h~7Eh以外の文字が含まれていた場合エラー
		else if (!Utils2.isAsciiWithinRange(userId,
				32, 126)) {
			// The decimal bounds 32 and 126 are the same 20h and 7Eh named in the comment above.
			// This check runs only after the empty and non-ASCII checks have passed.
			Utils2.showResourceAlert(this, R.string.errorMessage1);
			bRet = false;
		} else {
			bRet = true;
		}

		AppLog.logInfo("EVPHV_UI", TAG
				+ ".validateLoginId() <<<----------");
		return bRet;
	}

	/**
	 * パスワード入力チェック
	 *
	 * @return true:入力OK、false:入力NG
	 */
	private boolean validatePassword2() {
		AppLog.logInfo("EVPHV_UI", TAG
				+ ".validatePassword() ---------->>>");

		// パスワード入力チェック
		final String userPassword = ((SpannableStringBuilder) passwordEdit.getText()).toString();

		// Only a mask is logged here, never the typed value.
		AppLog.logInfo("EVPHV_UI", TAG + " userPassword=***");

		boolean bRet = false;

		// ● 0000 入力を確認してください
		if (userPassword.equals("")) {
			Utils2.showResourceAlert(this, R.string.errorMessage1);
			bRet = false;
		}
		// ● 0020 半角英数字のみで入力してください
		else if (!Utils2.isAlphanumeric(userPassword)) {
			// The password gets a single character check, isAlphanumeric, in place of the ID's two
			// checks. A failure shows the same errorMessage1 alert.
			Utils2.showResourceAlert(this, R.string.errorMessage1);
			bRet = false;
		} else {
			bRet = true;
		}

		AppLog.logInfo("EVPHV_UI", TAG
				+ ".validatePassword() <<<----------");
		return bRet;
	}

	// ====================================================================
	// イベント
	// ====================================================================

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.logInfo("EVPHV_UI", TAG + ".onCreate ---------->>>");

		// タイトルなし
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		AppLog.logInfo("EVPHV_UI", TAG + " 360dp");
		// Only login_2 is ever loaded, so every id looked up below must exist in that layout.
		setContentView(R.layout.login_2);

		// マネージャ取得
		coreService = CoreServiceManager.getInstance(this);
		// Both managers come from the CoreServiceManager singleton for this context and are kept
		// for the activity's lifetime.
		certificationManager = coreService.getCertificationManager();
		settingManager = coreService.getSettingManager();

		// 部品
		progressBar = (ProgressBar) findViewById(R.id.login_ProgressBar);

		userIdEdit = (EditText) findViewById(R.id.login_userid);
		passwordEdit = (EditText) findViewById(R.id.login_pass);
		loginButton = (Button) findViewById(R.id.login_button);
		autoLoginToggle = (ToggleButton) findViewById(R.id.login_auto_toggle_btn);
		extraButton = (Button) findViewById(R.id.login_extra_btn);

		// Built in code and starting GONE, the overlay is added to the content frame below, above
		// the inflated layout.
		overlay = new FrameLayout(this);
		overlay.setClickable(true);
		overlay.setVisibility(View.GONE);

		// The secondary button is hidden only when getPlaceholderText returns exactly "_EV_".
		// Calling equals on the literal also copes with a null return.
		if ("_EV_".equals(Utils2.getPlaceholderText(getApplicationContext()))) {
			extraButton.setVisibility(View.GONE);
		}
		((ViewGroup) findViewById(android.R.id.content)).addView(overlay);

		// ボタンに押下時のアクションを設定
		this.loginButton.setOnClickListener(new LoginPrimaryClickListener(this));
		// Both buttons get listener objects that receive this activity. The auto-login toggle has
		// no listener; it is only read after a successful login.
		this.extraButton.setOnClickListener(new LoginSecondaryClickListener(this));

		// ユーザID入力値を復元
		final SharedPreferences prefs = Utils2.getPreferences(this);
		// Restores the ID saved by the last successful login under _LAST_LOGIN_USER_ID_, or leaves
		// the field empty if none was saved.
		final String userId = prefs.getString("_LAST_LOGIN_USER_ID_", "");
		userIdEdit.setText(userId);

		// 自動ログインアイコン設定値を復元
		final boolean automaticLogin = settingManager.getAutomaticLogin();
		// The toggle shows the stored setting. A change is written back only after the next
		// successful authentication.
		autoLoginToggle.setChecked(automaticLogin);

        AppLog.logInfo("EVPHV_UI", TAG + ".onCreate <<<----------");
    }

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
        super.onDestroy();
        AppLog.logInfo("EVPHV_UI", TAG + ".onDestroy ----------");
    }

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
        super.onPause();
        AppLog.logInfo("EVPHV_UI", TAG + ".onPause ---------->>>");

        // タスクキャンセル
        if (this.certificationManager != null) {
        	// Pending certification and setting updates are cancelled before the service is
        	// unbound, so work started on this screen stops when it leaves the foreground.
        	this.certificationManager.cancelUpdate();
        }

        // 設定タスクキャンセル
        if (this.settingManager != null) {
        	this.settingManager.cancelUpdate();
        }

        // サービス設定破棄
        this.coreService.unbindService();

        AppLog.logInfo("EVPHV_UI", TAG + ".onPause <<<----------");
    }

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
        super.onResume();
        AppLog.logInfo("EVPHV_UI", TAG + ".onResume ---------->>>");

        // 表示状態を初期表示状態に変更
        setViewState(LoginViewState.INITIAL);
        // Because of this reset, an error for a request made before a pause falls into
        // onUpdateError's last branch, which only re-enables the form.
        this.processState = AuthenticationState.INITIAL;

        // タスクキャンセル
        if (this.certificationManager != null) {
        	this.certificationManager.cancelUpdate();
        }

        // 設定タスクキャンセル
        if (this.settingManager != null) {
        	this.settingManager.cancelUpdate();
        }

        // サービス設定
        this.coreService.bindService(this);

        AppLog.logInfo("EVPHV_UI", TAG + ".onResume <<<----------");
    }

	// ====================================================================
	// サービスコールバック
	// ====================================================================

	@Override
	public void onServiceConnected() {
		// Connection changes are only logged. The login request in onLoginClick does not wait for
		// them.
		AppLog.logInfo("EVPHV_UI", TAG
				+ ".onServiceConnected ----------");
	}

	@Override
	public void onServiceDisconnected() {
		AppLog.logInfo("EVPHV_UI", TAG
				+ ".onServiceDisconnected ----------");
	}

	// ====================================================================
	// 証明書更新コールバック
	// ====================================================================

	@Override
	public void onUpdateAuthenticationData(final CertificationManager manager) {
		AppLog.logInfo("EVPHV_UI", TAG
				+ ".onUpdateAuthentication ---------->>>");
		AppLog.logInfo("EVPHV_UI", TAG + " mProcState="
				+ processState.toString());

		// 「認証処理完了」へ遷移
		setViewState(LoginViewState.UPDATING_HIDE);

        // SharedPreferencesを取得
        final SharedPreferences prefs = Utils2.getPreferences(this);

        // The ID and password are read back from coreService, not from the edit fields, so what is
        // saved is what the core service holds.
        final String userId = coreService.getUserId();
        final String userPassword = coreService.getUserPassword();

        AppLog.logInfo("EVPHV_UI", TAG + " userId=" + userId);
        AppLog.logInfo("EVPHV_UI", TAG + " userPassword=***");

        // ユーザID/パスワード保存
        final SharedPreferences.Editor editor = prefs.edit();
        // onCreate reads this key back to prefill the ID field.
        editor.putString("_LAST_LOGIN_USER_ID_", userId);
        editor.putString("_LAST_LOGIN_PASSWORD_", userPassword);
        // コミットする必要あり!!!
        editor.commit();
        
        // 初回ログインフラグ
        boolean InitialFlag = prefs.getBoolean("_FIRST_LOGIN_", true);
        // _FIRST_LOGIN_ defaults to true when absent. The first successful login therefore finds
        // true, stores false and commits, and later logins only log false.
        if (InitialFlag) {
        	AppLog.logInfo("EVPHV_UI", TAG + " InitialFlag=true");
        	editor.putBoolean("_FIRST_LOGIN_", false);
        	editor.commit();
        } else {
        	AppLog.logInfo("EVPHV_UI", TAG + " InitialFlag=false");
        }

		// 自動ログインアイコン設定値で自動ログインの可否を設定
		final boolean automaticLogin = autoLoginToggle.isChecked();
		// The toggle was disabled during the request and re-enabled just above, so its state still
		// matches the one in effect when the user logged in.
		if (automaticLogin) {
			settingManager.setAutomaticLogin(true);
		} else {
			settingManager.setAutomaticLogin(false);
		}

		// 初期化データ更新
		final ResultCode result = certificationManager
				.initializationDataUpdate(this);

		// If this second request is not accepted, the view stays in the UPDATING_HIDE state set
		// above and processState stays UPDATING_AUTHENTICATION.
		if (result == ResultCode.OK) {
			// 「認証処理中」へ遷移
			setViewState(LoginViewState.UPDATING_SHOW);
			// From here on, an error goes to the initialization-data branch of onUpdateError.
			processState = AuthenticationState.UPDATING_INITIALIZATION_DATA;
		}

		AppLog.logInfo("EVPHV_UI", TAG + " mProcState="
				+ processState.toString());

		AppLog.logInfo("EVPHV_UI", TAG
				+ ".onUpdateAuthentication <<<----------");
	}

	@Override
	public void onUpdateCanBtActivation(final String activatedFlag,
			final CertificationManager manager) {
		// CAN-BT連携起動フラグは使用しない
	}

	/**
	 * 証明書更新エラーコールバック
	 *
	 * 現在の処理状態に応じて、全体のエラーハンドリングを行う。
	 *
	 */
	@Override
	public void onUpdateError(final ResultCode resultCode,
			final String errorMessage, final String errorMessageEx,
			final CertificationManager manager) {
		AppLog.logInfo("EVPHV_UI", TAG
				+ ".onUpdateError ---------->>>");
		AppLog.logInfo("EVPHV_UI", TAG + " resultCode=" + resultCode);
		AppLog.logInfo("EVPHV_UI", TAG + " errorMessage="
				+ errorMessage);
		AppLog.logInfo("EVPHV_UI", TAG + " errorMessageEx="
				+ errorMessageEx);
		AppLog.logInfo("EVPHV_UI", TAG + " mProcState="
				+ processState.toString());

		// processState selects the branch. Authentication errors get a message and a retry dialog;
		// initialization errors either open InducedSupportCenterActivity or show a server message;
		// any other state only re-enables the form.
		if (processState == AuthenticationState.UPDATING_AUTHENTICATION) { //現在表示中の処理が認証処理の場合
			// 認証ERROR：処理権変更
			processState = AuthenticationState.UPDATING_AUTHENTICATION_ERROR;

            String msg = "";
            //●サーバ間通信時にエラーが発生
            //・ では、しばらく時間をおいてから、再度お試しください。
            if (resultCode == ResultCode.GDC_STATUS_ERROR
					&& (String.valueOf(30).equals(errorMessage)
							|| String.valueOf(31).equals(errorMessage))) {
            	// Example: GDC_STATUS_ERROR with errorMessage "31" reaches this line. The same
            	// "31" with another result code falls through the numeric checks and ends at
            	// errorMessage1.
            	msg = getText(R.string.errorServerInterlock).toString();
            } else if (errorMessage.equals("101003")) {
            	// Codes 101003 to 101006 map to errorMessage2 through errorMessage5 in order. Any
            	// other code gets errorMessage1.
            	msg = getText(R.string.errorMessage2).toString();
            } else if (errorMessage.equals("101004")) {
            	msg = getText(R.string.errorMessage3).toString();
            } else if (errorMessage.equals("101005")) {
            	msg = getText(R.string.errorMessage4).toString();
            } else if (errorMessage.equals("101006")) {
            	msg = getText(R.string.errorMessage5).toString();
			} else {
            	//● 0000 入力を確認してください
            	msg = getText(R.string.errorMessage1).toString();
            }

			// The overlay goes visible first. setCancelable(false) means only the OK button,
			// handled by LoginDialogRetryListener, can close the dialog.
			overlay.setVisibility(View.VISIBLE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(msg);
			builder.setCancelable(false);
			builder.setPositiveButton("OK", new LoginDialogRetryListener(this));
			builder.show();

		} else if (processState == AuthenticationState.UPDATING_INITIALIZATION_DATA) {
			// 初期化データERROR

			if (resultCode == ResultCode.TSC_INVALID_INITIALIZATION_DATA) {
				// An invalid-initialization-data result leaves the login flow: the support-center
				// screen opens and finish removes this screen from the back stack.
				startActivity(new Intent(this, InducedSupportCenterActivity.class));
				finish();
			} else {
				//・ では、しばらく時間をおいてから、再度お試しください。
                // 初期化データ更新失敗
                processState = AuthenticationState.UPDATING_INITIALIZATION_DATA_ERROR;

				String msg = getText(R.string.errorServerInterlock).toString();

				overlay.setVisibility(View.VISIBLE);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(msg);
				builder.setCancelable(false);
				// Same non-cancelable dialog as the authentication branch, but closed through
				// LoginDialogDismissListener instead of the retry listener.
				builder.setPositiveButton("OK", new LoginDialogDismissListener(this));
				builder.show();
			}
		} else {
			// ERROR状態
			setViewState(LoginViewState.UPDATING_HIDE);
		}

		AppLog.logInfo("EVPHV_UI", TAG + " mProcState="
				+ processState.toString());
		AppLog.logInfo("EVPHV_UI", TAG
				+ ".onUpdateError <<<----------");
	}

	@Override
	public void onUpdateInitializationData(final CoreServiceManager.VehicleInfo vehicleInfo,
			final CertificationManager manager) {
		AppLog.logInfo("EVPHV_UI", TAG
				+ ".onUpdateInitialization ---------->>>");
		AppLog.logInfo("EVPHV_UI", TAG + " mProcState="
				+ processState.toString());

		// 初期化データ更新成功
		processState = AuthenticationState.FINISHED;

		// A null vehicleInfo, or an activated flag other than the exact string "TRUE" (for example
		// "true"), leads to UserAgreementActivity. Only "TRUE" opens Main, and either way finish
		// removes the login screen.
		if (vehicleInfo == null || (!vehicleInfo.getActivatedFlag().equals("TRUE"))) {
			// サービス利用フラグがON以外、利用規約更新画面へ遷移
			startActivity(new Intent(this, UserAgreementActivity.class));
			finish();
		} else {
			startActivity(new Intent(this, Main.class));
			finish();
		}

		AppLog.logInfo("EVPHV_UI", TAG + " mProcState="
				+ processState.toString());
		AppLog.logInfo("EVPHV_UI", TAG
				+ ".onUpdateInitialization <<<----------");
	}

	@Override
	public void onUpdateSubscribe(final CoreServiceManager.VehicleInfo vehicleInfo,
			final CertificationManager manager) {
		// 使用しない
	}

	@Override
	public void onUpdateUnsubscribe(final CertificationManager manager) {
		// 使用しない
	}

}
