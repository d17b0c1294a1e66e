/*
 * Runs the user-agreement screen and, once the user agrees, drives vehicle activation through the
 * certification manager taken from CoreServiceManager. agreeOnClick inspects the stored vehicle
 * record and either goes to Main, subscribes at once, or starts adapter activation through dialogs
 * whose listeners call back into tryGetCanBtSerial. Results arrive through the
 * ICertificationListener callbacks: a successful activation leads to subscribing, a successful
 * subscription opens NickNameActivity, and errors are routed by procState. The package-private
 * fields procState, canBtRetryCount and certificationManager are shared with the dialog listener
 * classes, and onResume resets the flow each time the screen returns to the foreground.
 */
package com.melneren.econnect.act.certification;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.lib.api.CertificationManager;
import com.melneren.evphv.lib.api.ICertificationListener;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.ICoreServiceListener;

/**
 * UserAgreementActivity
 */
public class UserAgreementActivity extends CertificationBase implements ICertificationListener, ICoreServiceListener {
	/**
	 * Prefix for every log line of this class; each line is logged under the EVPHV_UI tag.
	 */
	private static final String TAG8 = UserAgreementActivity.class.getName();
	// ---------------------------------------------------------------------------------------------
	// PRIVATE
	// ---------------------------------------------------------------------------------------------
	private CoreServiceManager serviceManager = null;
	/**
	 * Package-private so CanBtActivatingCancelListener can cancel a pending update. It is fetched
	 * in onCreate, and onPause, onResume and that listener check it for null before calling
	 * cancelUpdate.
	 */
	CertificationManager certificationManager = null;

	private ProgressBar progressBar = null;
	private Button agreeButton = null;
	private Button disagreeButton = null;

	/**
	 * Holds the activating dialog from tryGetCanBtSerial so clearActivatingCanBtDialog can close
	 * it when a result or error arrives; it is null when no such dialog is held.
	 */
	private AlertDialog activatingDialog = null;

	/**
	 * Counts the activation requests sent by tryGetCanBtSerial. Requests go out only while it is
	 * at most 2, and CanBtRetryClickListener resets it to 0; onResume does not reset it.
	 */
	int canBtRetryCount = 0;

	/**
	 * Records which request is outstanding. It is null until the first onResume sets INITIAL, and
	 * both this class and the listener classes write it.
	 */
	ProcState procState = null;
	/**
	 * True once onUpdateCanBtActivation has run, and onUpdateError uses it to choose the
	 * TSC_RESULT_ERROR message. It is cleared on every resume and at each activateCanBt.
	 */
	private boolean canBtActivationDone = false;

	// ---------------------------------------------------------------------------------------------
	// PROTECTED
	// ---------------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.logInfo("EVPHV_UI", TAG8 + ".onCreate ---------->>>");

		// Android requires window features to be requested before setContentView, so this call
		// must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Uses the 360dp layout variant when Utils2 reports that screen width and the default
		// layout otherwise; both layouts must contain the view ids looked up below.
		if (Utils2.isScreenWidth360(metrics)) {
			AppLog.logInfo("EVPHV_UI", TAG8 + " 360dp");
			setContentView(R.layout.activity_certification_user_agreement_360);
		} else {
			AppLog.logInfo("EVPHV_UI", TAG8 + " 320dp");
			setContentView(R.layout.activity_certification_user_agreement);
		}

		// The manager is fetched only once here, while onResume binds and onPause unbinds the
		// service, so the connection follows the time the screen is in the foreground.
		this.serviceManager = CoreServiceManager.getInstance(this);
		this.certificationManager = serviceManager.getCertificationManager();

		this.progressBar = (ProgressBar) findViewById(R.id.ua_progress_bar);

		this.agreeButton = (Button) findViewById(R.id.button_agree);
		this.disagreeButton = (Button) findViewById(R.id.button_disagree);

		this.agreeButton.setOnClickListener(new UserAgreementViewClickListener(this));
		this.disagreeButton.setOnClickListener(new UserAgreementPolicyListener(this));

		AppLog.logInfo("EVPHV_UI", TAG8 + ".onCreate <<<----------");
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.logInfo("EVPHV_UI", TAG8 + ".onDestroy ----------");
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppLog.logInfo("EVPHV_UI", TAG8 + ".onPause ---------->>>");

		// Any pending update is cancelled before the service is unbound, and onResume repeats the
		// cancel before it rebinds.
		if (this.certificationManager != null) {
			this.certificationManager.cancelUpdate();
		}

		this.serviceManager.unbindService();
		AppLog.logInfo("EVPHV_UI", TAG8 + ".onPause <<<----------");
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppLog.logInfo("EVPHV_UI", TAG8 + ".onResume ---------->>>");

		if (this.certificationManager != null) {
			this.certificationManager.cancelUpdate();
		}

		// Rebinding comes with a full reset: the activation flag is cleared, the buttons are
		// enabled and procState returns to INITIAL, so an attempt interrupted by onPause starts
		// over.
		this.serviceManager.bindService(this);
		canBtActivationDone = false;
		setViewState(ViewState.INITIAL);
		this.procState = ProcState.INITIAL;

		AppLog.logInfo("EVPHV_UI", TAG8 + ".onResume <<<----------");
	}

	/**
	 * agree_OnClick
	 * 
	 * @param view
	 */
	void agreeOnClick(View view) // Agree
	{
		AppLog.logInfo("EVPHV_UI", TAG8 + ".agree_OnClick ---------->>>");
		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());

		// The branch depends on the stored vehicle record: a null record goes to the
		// non-responding-adapter dialog, an ActivatedFlag of "TRUE" goes to Main, hardware type
		// "DCM" subscribes at once, and anything else prompts for adapter activation.
		CoreServiceManager.VehicleInfo vehicleInfoRecord = this.serviceManager.getVehicleInfo();
		if (vehicleInfoRecord == null) {
			AppLog.logInfo("EVPHV_UI", TAG8 + ".**********.VehicleInfoRecord = NULL");
			activateCanBt();
		}
		else if (vehicleInfoRecord.getActivatedFlag().equals("TRUE")) {
			// Activated
			AppLog.logInfo("EVPHV_UI", TAG8 + ".**********.VehicleInfoRecord.ActivatedFlag = TRUE");

			// A vehicle that is already activated skips the rest of the flow, and finish closes
			// this screen so Back does not return to it.
			Intent intent = new Intent(this, Main.class);
			startActivity(intent);
			this.finish();
		}
		// DCM Not Activated
		else if (vehicleInfoRecord.getHardwareType().equals("DCM")) {
			AppLog.logInfo("EVPHV_UI", TAG8 + ".**********.VehicleInfoRecord.HardwareType = DCM");
			// Try subscribe
			this.procState = ProcState.UPDATING_SUBSCRIBE;
			// procState is set before this call so that an error callback reaches the subscribe
			// branch of onUpdateError. On a non-OK return the state goes straight to FINISHED, the
			// buttons stay enabled and no message is shown.
			ResultCode result = this.certificationManager.subscribeUpdate(this);
			if (result == ResultCode.OK) {
				// Shows the spinner and disables both buttons until the subscribe result or error
				// arrives.
				setViewState(ViewState.UPDATING_SHOW);
			} else {
				this.procState = ProcState.FINISHED;
			}
		}
		// CAN BT Not Activated
		else {
			AppLog.logInfo("EVPHV_UI", TAG8 + ".**********.VehicleInfoRecord.HardwareType = CAN-BT");

			// Cannot be dismissed. Its only button starts the adapter activation, which subscribes
			// once the adapter is found (onUpdateCanBtActivation).
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage(R.string.ua_message_activate_can);
			alertDialog.setCancelable(false);
			// The button resets canBtRetryCount to 0 before it calls tryGetCanBtSerial.
			alertDialog.setPositiveButton(getString(R.string.t_ok), new CanBtRetryClickListener(this));
			alertDialog.show();
		}

		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());
		AppLog.logInfo("EVPHV_UI", TAG8 + ".agree_OnClick <<<----------");

	}

	/**
	 * Change UI View State
	 * 
	 * @param viewState
	 */
	void setViewState(ViewState viewState) {
		AppLog.logInfo("EVPHV_UI", TAG8 + ".setViewState ---------->>>");
		// INITIAL and UPDATING_HIDE give the same idle UI, while UPDATING_SHOW shows an
		// indeterminate spinner and disables both buttons so no second request can be started
		// meanwhile. The views must already be set up by onCreate.
		switch (viewState) {
		case INITIAL:

			this.progressBar.setVisibility(View.INVISIBLE);
			this.progressBar.setIndeterminate(false);
			this.agreeButton.setEnabled(true);
			this.disagreeButton.setEnabled(true);
			break;
		case UPDATING_SHOW:

			this.progressBar.setVisibility(View.VISIBLE);
			this.progressBar.setIndeterminate(true);
			this.agreeButton.setEnabled(false);
			this.disagreeButton.setEnabled(false);
			break;
		case UPDATING_HIDE:
			this.progressBar.setVisibility(View.INVISIBLE);
			this.progressBar.setIndeterminate(false);
			this.agreeButton.setEnabled(true);
			this.disagreeButton.setEnabled(true);
			break;
		default:
			break;
		}
		AppLog.logInfo("EVPHV_UI", TAG8 + ".setViewState <<<----------");
	}

	/**
	 * showMessageDialog
	 * 
	 * @param message
	 */
	void showMessageDialog(String message) {
		// Each message shown here cannot be cancelled, and its only button, through
		// LoginRedirectClickListener, sends the user to LoginActivity and finishes this screen.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(getString(R.string.t_ok), new LoginRedirectClickListener(this));
		alertDialog.show();

	}

	/**
	 * Reached when there is no vehicle record. It shows a dialog that cannot be cancelled: Retry
	 * restarts activation with a fresh retry count, and Cancel leads to the login screen.
	 */
	private void activateCanBt() {
		AppLog.logInfo("EVPHV_UI", TAG8 + ".activateCanBt ---------->>>");
		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());
		// Cleared so that a later TSC_RESULT_ERROR while subscribing shows the activation-failure
		// message rather than the generic one.
		this.canBtActivationDone = false;

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.ua_dialog_canbt_not_response_message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(getString(R.string.t_retry), new CanBtRetryClickListener(this));
		alertDialog.setNegativeButton(R.string.t_cancel, new CanBtCancelClickListener(this));
		alertDialog.show();
		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());
		AppLog.logInfo("EVPHV_UI", TAG8 + ".activateCanBt <<<----------");
	}

	/**
	 * disagree_OnClick
	 * 
	 * @param view
	 */
	final void disagreeOnClick(View view) {
		AppLog.logInfo("EVPHV_UI", TAG8 + ".disagree_OnClick ---------->>>");
		// Declining returns to the login screen, and finish closes this screen so Back does not
		// come back to the agreement.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
		AppLog.logInfo("EVPHV_UI", TAG8 + ".disagree_OnClick <<<----------");
	}

	/**
	 * clearActivatingCanBtDialog
	 */
	private void clearActivatingCanBtDialog() {
		AppLog.logInfo("EVPHV_UI", TAG8 + ".clearActivatingCanBtDialog ---------->>>");
		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());
		// When no dialog is held, this method only logs, so callers may call it more than once.
		if (this.activatingDialog != null) {
			AppLog.logInfo("EVPHV_UI", TAG8 + " this.mActivatingAlertDialog=" + this.activatingDialog.toString());
		}
		if (this.activatingDialog != null) {
			// The reference is dropped after cancel, so a repeated call does nothing.
			this.activatingDialog.cancel();
			this.activatingDialog = null;
		}
		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());
		AppLog.logInfo("EVPHV_UI", TAG8 + ".clearActivatingCanBtDialog <<<----------");
	}

	/**
	 * Sends one adapter activation request and shows a progress dialog that cannot be cancelled
	 * while the request runs. For example, after CanBtRetryClickListener sets the count to 0, the
	 * calls made at counts 0, 1 and 2 each send a request and raise the count to 1, 2 and then 3.
	 * A fourth call, such as the third timeout retry, finds 3 and opens LoginActivity instead.
	 */
	final void tryGetCanBtSerial() {
		AppLog.logInfo("EVPHV_UI", TAG8 + ".tryGetCanBtSerial ---------->>>");
		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());
		AppLog.logInfo("EVPHV_UI", TAG8 + " this.mCanBTActivateRetryNum=" + this.canBtRetryCount);

		// An earlier activating dialog is closed first, so activatingDialog holds at most one
		// dialog.
		clearActivatingCanBtDialog();

		// attempts are allowed while the retry count is at most 2
		if (this.canBtRetryCount <= 2) {
			clearActivatingCanBtDialog();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage(R.string.ua_dialog_activating_canbt_message);
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton(getString(R.string.s_cencel_and_to_home), new CanBtActivatingCancelListener(this));
			// show() returns the dialog, which is kept so a callback or error can close it later.
			this.activatingDialog = alertDialog.show();
			// Set before the request so that onUpdateError, if it fires, takes the activation
			// branch.
			this.procState = ProcState.UPDATING_CANBT_ACTIVATION;

			ResultCode result = this.certificationManager.canBtActivationUpdate(this);
			// The request is counted whether or not it is accepted.
			this.canBtRetryCount++;
			// A refused request ends the attempt at once: the progress dialog is closed, and a
			// failure dialog leads back to the login screen.
			if (result != ResultCode.OK) {
				AppLog.logInfo("EVPHV_UI", TAG8 + " result==" + result.toString());
				this.procState = ProcState.FINISHED;
				clearActivatingCanBtDialog();

				alertDialog = new AlertDialog.Builder(this);
				alertDialog.setMessage(R.string.ua_dialog_gen_failure_message);
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton(getString(R.string.t_ok), new CanBtFailureClickListener(this));
				alertDialog.show();
			} else {
				AppLog.logInfo("EVPHV_UI", TAG8 + " result==" + result.toString());
			}
		} else {
			// With the request budget used up, the user is sent to the login screen without
			// another request.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());
		AppLog.logInfo("EVPHV_UI", TAG8 + ".tryGetCanBtSerial <<<----------");
	}

	// ---------------------------------------------------------------------------------------------
	// ICertificationListener Interface
	// ---------------------------------------------------------------------------------------------

	@Override
	public void onUpdateInitializationData(CoreServiceManager.VehicleInfo vehicleInfoRecord, CertificationManager manager) {

	}

	/**
	 * onUpdateSubscribe
	 * 
	 * @param vehicleInfoRecord
	 * @param manager
	 */
	@Override
	public void onUpdateSubscribe(CoreServiceManager.VehicleInfo vehicleInfoRecord, CertificationManager manager) {
		AppLog.logInfo("EVPHV_UI", TAG8 + ".onUpdateSubscribe ---------->>>");
		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());
		// Set to FINISHED before leaving, so a later onUpdateError on this screen does nothing.
		this.procState = ProcState.FINISHED;
		// With the subscription done, the user continues to NickNameActivity, and finish closes
		// the agreement screen.
		Intent intent = new Intent(this, NickNameActivity.class);
		startActivity(intent);
		finish();
		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());
		AppLog.logInfo("EVPHV_UI", TAG8 + ".onUpdateSubscribe <<<----------");
	}

	/**
	 * onUpdateUnsubscribe
	 * 
	 * @param manager
	 */
	@Override
	public void onUpdateUnsubscribe(CertificationManager manager) {
		// NOP
	}

	@Override
	public void onUpdateAuthenticationData(CertificationManager manager) {

	}

	/**
	 * onUpdateCanBtActivation
	 * 
	 * @param result
	 * @param manager
	 */
	@Override
	public void onUpdateCanBtActivation(String result, CertificationManager manager) {
		AppLog.logInfo("EVPHV_UI", TAG8 + ".onUpdateCanBtActivation ---------->>>");
		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());
		// Records the successful activation, so a later TSC_RESULT_ERROR while subscribing shows
		// the generic failure message.
		this.canBtActivationDone = true;

		// Closes the progress dialog from tryGetCanBtSerial before moving on.
		clearActivatingCanBtDialog();

		// This is the same subscribe step as the DCM path of agreeOnClick, and procState switches
		// so that later errors are handled as subscribe errors.
		this.procState = ProcState.UPDATING_SUBSCRIBE;
		ResultCode resultCode = this.certificationManager.subscribeUpdate(this);
		if (resultCode == ResultCode.OK) {
			setViewState(ViewState.UPDATING_SHOW);
		} else {
			this.procState = ProcState.FINISHED;
		}

		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());
		AppLog.logInfo("EVPHV_UI", TAG8 + ".onUpdateCanBtActivation <<<----------");
	}

	/**
	 * onUpdateError
	 * 
	 * @param errorCode
	 * @param tspResponse
	 * @param subTspResponse
	 * @param manager
	 */
	@Override
	public void onUpdateError(ResultCode errorCode, String tspResponse, String subTspResponse, CertificationManager manager) {
		AppLog.logInfo("EVPHV_UI", TAG8 + ".onUpdateError ---------->>>");
		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());
		AppLog.logInfo("EVPHV_UI", TAG8 + " errorCode=" + errorCode);
		AppLog.logInfo("EVPHV_UI", TAG8 + " arg1=" + tspResponse);
		AppLog.logInfo("EVPHV_UI", TAG8 + " arg2=" + subTspResponse);

		// Only the two UPDATING states are handled; in INITIAL or FINISHED the error is logged and
		// nothing else happens.
		if (this.procState == ProcState.UPDATING_CANBT_ACTIVATION) {
			// Set to FINISHED first, so a second error for the same attempt is ignored.
			this.procState = ProcState.FINISHED;

			clearActivatingCanBtDialog();

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage(R.string.ua_dialog_gen_failure_message);
			alertDialog.setCancelable(false);
			// On a timeout, the OK button retries through CanBtTimeoutRetryListener and keeps the
			// retry count, so repeated timeouts run down the request budget; any other error uses
			// UserAgreementDeclineListener.
			if (errorCode == ResultCode.CAN_BT_ACTIVATION_TIMEOUT) {
				alertDialog.setPositiveButton(getString(R.string.t_ok), new CanBtTimeoutRetryListener(this));
			} else {
				alertDialog.setPositiveButton(getString(R.string.t_ok), new UserAgreementDeclineListener(this));
			}
			alertDialog.show();
		}
		else if (this.procState == ProcState.UPDATING_SUBSCRIBE) {
			// TSC_RESULT_ERROR with the response code E703 opens InducedResignActivity instead of
			// showing a message.
			if ((errorCode == ResultCode.TSC_RESULT_ERROR) && tspResponse.equals("E703")) {
				Intent intent = new Intent(this, InducedResignActivity.class);
				startActivity(intent);
				finish();
			} else {
				// The message depends on the error. TSC_RESULT_ERROR after a successful adapter
				// activation shows the generic failure message, and without one shows the
				// activation-failure message. TSC_TIMEOUT shows the generic failure message, and
				// any other code shows up_dialog_failure_message.
				if (errorCode == ResultCode.TSC_RESULT_ERROR) {
					if (this.canBtActivationDone) {
						showMessageDialog(getString(R.string.ua_dialog_gen_failure_message));
					} else {
						showMessageDialog(getString(R.string.ua_dialog_can_activation_failure_message));
					}
				} else if (errorCode == ResultCode.TSC_TIMEOUT) {
					showMessageDialog(getString(R.string.ua_dialog_gen_failure_message));
				} else {
					showMessageDialog(getString(R.string.up_dialog_failure_message));
				}
			}

			// Every subscribe-error path re-enables the buttons and ends the process, the E703
			// path included, even though that path has already called finish.
			setViewState(ViewState.UPDATING_HIDE);
			this.procState = ProcState.FINISHED;
		}
		AppLog.logInfo("EVPHV_UI", TAG8 + " mProcState=" + this.procState.toString());
		AppLog.logInfo("EVPHV_UI", TAG8 + ".onUpdateError <<<----------");
	}

	// ---------------------------------------------------------------------------------------------
	// ICoreServiceListener Interface
	// ---------------------------------------------------------------------------------------------

	@Override
	public void onServiceConnected() {
	}

	@Override
	public void onServiceDisconnected() {
	}
}
