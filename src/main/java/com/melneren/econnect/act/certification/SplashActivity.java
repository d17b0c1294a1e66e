/*
 * Shows a splash screen while binding to a core service, then picks the next screen from stored
 * preferences and, when automatic login is on, from two chained certification updates. onResume
 * resets the state fields, schedules two delayed handler messages and binds the service.
 * onServiceConnected then either starts the authentication update or chooses registration or login
 * directly. The certification callbacks move procState from UPDATING_AUTHENTICATION to
 * UPDATING_INITIALIZATION_DATA to FINISHED, choosing nextIntent along the way, and show dialogs on
 * errors. Each path that picks a destination ends in tryShowNextScreen, which starts nextIntent
 * and finishes this activity once the required states are reached.
 */
package com.melneren.econnect.act.certification;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.lib.api.CertificationManager;
import com.melneren.evphv.lib.api.ICertificationListener;
import com.melneren.evphv.lib.api.SettingManager;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.CoreServiceManager.VehicleInfo;
import com.melneren.evphv.lib.core.ICoreServiceListener;

/**
 * The core service and the certification manager call back into this instance, which is passed as
 * the listener to bindService and to both update requests.
 */
public class SplashActivity extends CertificationBase implements ICertificationListener, ICoreServiceListener
{
	/**
	 * Prefix for every log line written under the "EVPHV_UI" tag.
	 */
	static final String logTag = SplashActivity.class.getName();

	/**
	 * Set in onCreate, which also takes the certification and setting managers from it before any
	 * binding happens.
	 */
	private CoreServiceManager coreServiceManager = null;
	// manager for certification
	private CertificationManager certificationManager = null;
	// manager for the setting
	private SettingManager settingManager = null;
	// state of screen display
	SplashState splashState = null;
	// state of processing status
	UpdateProcessState procState = null;
	// intent of the next screen
	Intent nextIntent = null;
	// destroyed flag
	boolean destroyed = false;
	// progress bar
	private ProgressBar progressBar = null;
	// timeout Handler
	private Handler timeoutHandler = new SplashHandler( this );
	// layout Handler
	private Handler layoutHandler = new SplashCautionHandler( this );

	/**
	 * display login screen
	 */

	final void showLoginScreen()
	{
		// Called only from the automatic-login paths, where tryShowNextScreen ignores splashState,
		// so the login screen opens at once if automatic login is still on.
		AppLog.logInfo("EVPHV_UI", logTag + ".showLoginScreen ---------->>>" );
		nextIntent = new Intent(SplashActivity.this, LoginActivity.class);
		procState = UpdateProcessState.FINISHED;
		tryShowNextScreen();
		AppLog.logInfo("EVPHV_UI", logTag + ".showLoginScreen <<<----------" );
	}

	/**
	 * check positive condition for start other screens through splash screen 
	 */
	private void tryShowNextScreen()
	{
		AppLog.logInfo("EVPHV_UI", logTag + ".tryShowNextScreen ---------->>>" );
		// The automatic-login setting is read again on every call. With it on, only procState
		// matters, so the next screen can open before the splash timeout. With it off, both
		// splashState and procState must be FINISHED. For example, if the service connects after 1
		// s and sets procState to FINISHED while splashState is still DISPLAYING, this call
		// launches nothing.
		if( settingManager.getAutomaticLogin()){
			AppLog.logInfo("EVPHV_UI", logTag + " AutoLogin=true" );
			if(procState ==UpdateProcessState.FINISHED){
				if ( nextIntent != null )
				{
					// NEW_TASK with CLEAR_TOP, followed by finish(), removes the splash so Back
					// from the next screen does not return to it.
					nextIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP );
					startActivity( nextIntent );
					finish();
				}
				else
				{
					// Reached when processing is FINISHED but no destination was chosen, so
					// nothing is launched.
					AppLog.logInfo("EVPHV_UI", logTag + " mNextIntent=null" );
				}
			}
		}else if ( splashState == SplashState.FINISHED
				&& procState == UpdateProcessState.FINISHED )
		{
			if ( nextIntent != null )
			{
				nextIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP );
				startActivity( nextIntent );
				finish();
			}
			else
			{
				AppLog.logInfo("EVPHV_UI", logTag + " mNextIntent=null" );
			}
		}
		AppLog.logInfo("EVPHV_UI", logTag + ".tryShowNextScreen <<<----------");
	}

	/*----------------------------------------------
	 * Function_hook functions
	 *----------------------------------------------*/

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		AppLog.logInfo("EVPHV_UI", logTag + ".onCreate ---------->>>" );

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature( Window.FEATURE_NO_TITLE);

		// determine screen width
		DisplayMetrics displayMetrix = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( displayMetrix );
		// Both layouts must define progress_bar2 and caution, since onCreate and onResume look
		// them up by ID whichever layout is chosen.
		if ( Utils2.isScreenWidth360( displayMetrix ))
		{
			AppLog.logInfo("EVPHV_UI", logTag + " 360dp");
			// 360dp layout
			setContentView( R.layout.splash_360_layout );
		}
		else
		{
			// 320dp layout
			AppLog.logInfo("EVPHV_UI", logTag + " 320dp" );
			setContentView( R.layout.splash_layout );
		}

		 coreServiceManager = CoreServiceManager.getInstance(this);
		 certificationManager = coreServiceManager.getCertificationManager();
		 settingManager = coreServiceManager.getSettingManager();

		// initialize progress bar
		progressBar = (ProgressBar)findViewById(R.id.progress_bar2);
		AppLog.logInfo("EVPHV_UI", logTag + ".onCreate <<<----------" );
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		destroyed = true;

		AppLog.logInfo("EVPHV_UI", logTag + ".onDestroy ----------" );
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		AppLog.logInfo("EVPHV_UI", logTag + ".onPause ----------" );
		if(certificationManager != null) {
			// Pending updates are cancelled before unbinding. onResume resets procState to INITIAL
			// and rebinds, so an update interrupted here restarts from the beginning on return.
			certificationManager.cancelUpdate();
		}
		if(settingManager != null) {
			settingManager.cancelUpdate();
		}
		coreServiceManager.unbindService();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		AppLog.logInfo("EVPHV_UI", logTag + ".onResume ----------" );

		// Each resume restarts the whole sequence, so a callback from the previous run cannot be
		// mistaken for progress in this one.
		procState = UpdateProcessState.INITIAL;
		// hide the progress bar
		progressBar.setVisibility( View.INVISIBLE );
		// SplashScreen displaying
		splashState = SplashState.DISPLAYING;
		// hide the caution message during splash screen display
		LinearLayout caution = (LinearLayout) findViewById( R.id.caution );
		caution.setVisibility( View.GONE );
		// pass the caution layout to its handler after a delay
		layoutHandler.sendMessageDelayed(
				layoutHandler.obtainMessage( 0, caution ), 500 );
		// The message carries this activity and is delivered 3500 ms after resume.
		timeoutHandler.sendMessageDelayed( timeoutHandler.obtainMessage( 0, this ),
				3500 );
		
		if(certificationManager != null) {
			// Clears any update still outstanding before a new binding starts one.
			certificationManager.cancelUpdate();
		}
		if(settingManager != null) {
			settingManager.cancelUpdate();
		}
		// onServiceConnected runs once the binding succeeds, and all further work starts there.
		coreServiceManager.bindService( this );
	}

	/*----------------------------------------------
	 * Interface functions of ICoreService
	 *----------------------------------------------*/
		
	@Override
	public void onServiceConnected() {
		AppLog.logInfo("EVPHV_UI", logTag + ".onServiceConnected ----------" );
		
		SharedPreferences pref = Utils2.getPreferences( this);
		
		// The flag defaults to true, so a fresh install counts as a first login and
		// installServiceKey runs on each connection until onUpdateAuthenticationData stores false.
		if(pref.getBoolean( "_FIRST_LOGIN_", true ))
		{
			// install the service key on first login
			ResultCode result = certificationManager.installServiceKey();
		}


		AppLog.logInfo("EVPHV_UI", logTag + " getAutomaticLogin()==" + settingManager.getAutomaticLogin());

		if(settingManager.getAutomaticLogin()){
			AppLog.logInfo("EVPHV_UI", logTag + " AutomaticLogin=true" );
			// When nothing was stored, empty strings are used and the update is still requested
			// with them.
			String userId = pref.getString("_LAST_LOGIN_USER_ID_", "");
			String userPassword = pref.getString("_LAST_LOGIN_PASSWORD_", "");
			AppLog.logInfo("EVPHV_UI", logTag + "Last userId=" + userId );
			// The password is masked in the log while the user ID is written as is.
			AppLog.logInfo("EVPHV_UI", logTag + "Last userPassword=****" );

			ResultCode result = ResultCode.OK;

			// 既存の処理をキャンセルする。
			certificationManager.cancelUpdate();
			// Stays visible until a callback or a rejected request hides it.
			progressBar.setVisibility( View.VISIBLE );
			// 認証系データ更新
			result = certificationManager.authenticationDataUpdate(userId, userPassword, this);
			if ( result == ResultCode.OK )
			{
				AppLog.logInfo("EVPHV_UI", logTag + " authenticationDataUpdate() result=OK" );
				// update the processing status
				procState = UpdateProcessState.UPDATING_AUTHENTICATION;
			}
			else
			{
				AppLog.logInfo("EVPHV_UI", logTag + " authenticationDataUpdate() result!=NG" );
				// A rejected request never produces a callback, so the login screen is chosen here
				// instead.
				progressBar.setVisibility( View.INVISIBLE );
				showLoginScreen();
			}
		}else{
			AppLog.logInfo("EVPHV_UI", logTag + " AutomaticLogin=false" );

			// Without automatic login no update runs, and the destination depends only on the
			// first-login flag.
			if ( pref.getBoolean( "_FIRST_LOGIN_", true ))
			{
				// initial login
				AppLog.logInfo("EVPHV_UI", logTag + " InitialFlag=true" );
				nextIntent = new Intent( this,
						RegistrationNaviStartActivity.class );
			}else{
				// login page
				AppLog.logInfo("EVPHV_UI", logTag + " InitialFlag=false" );
				nextIntent = new Intent( this, LoginActivity.class );
			}
			
			// update the processing status
			this.procState = UpdateProcessState.FINISHED;
			// Even with procState FINISHED, this call opens nothing until splashState is also
			// FINISHED.
			tryShowNextScreen();
		}
	}
	
	@Override
	public void onServiceDisconnected() {
		// No state is reset here; the next onResume binds again.
		AppLog.logInfo("EVPHV_UI", logTag + ".onServiceDisconnected ----------" );
		
	}

	/*----------------------------------------------
	 * Interface functions of ICertificationListener
	 *----------------------------------------------*/
	@Override
	public void onUpdateAuthenticationData( CertificationManager manager )
	{
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateAuthenticationData ---------->>>" );

		// Both states are set in onResume, so these toString calls assume a resume happened before
		// any callback.
		AppLog.logInfo("EVPHV_UI", logTag + " mSplashState=" + splashState.toString() );
		AppLog.logInfo("EVPHV_UI", logTag + " mProcState=" + procState.toString() );
		SharedPreferences pref = Utils2.getPreferences( this );
		// The first successful authentication clears the flag. commit writes it synchronously, so
		// later connections skip installServiceKey and, in manual mode, open LoginActivity.
		if(pref.getBoolean( "_FIRST_LOGIN_", true )){
			// initial login
			AppLog.logInfo("EVPHV_UI", logTag + " InitialFlag=true" );
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean( "_FIRST_LOGIN_", false );
			editor.commit();
		}else{
			AppLog.logInfo("EVPHV_UI", logTag + " InitialFlag=false" );
		}
		// update the initialization data

		ResultCode result = certificationManager.initializationDataUpdate(this);
		AppLog.logInfo("EVPHV_UI", logTag + " result=" + result );
		if ( result == ResultCode.OK )
		{
			// update the processing status
			procState = UpdateProcessState.UPDATING_INITIALIZATION_DATA;
		}
		else
		{
			progressBar.setVisibility( View.INVISIBLE );
			showLoginScreen();
		}
		
		AppLog.logInfo("EVPHV_UI", logTag + " mSplashState=" + splashState.toString());
		AppLog.logInfo("EVPHV_UI", logTag + " mProcState=" + procState.toString());
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateAuthenticationData <<<----------" );
	}

	/**
	 * The remaining listener callbacks are not used by the splash flow.
	 */
	@Override
	public void onUpdateCanBtActivation(String canBtActivation, CertificationManager manager)
	{
		// nothing
	}

	@Override    
	public void onUpdateError( ResultCode errorCode,
			String errorMessage, String errorMessageEx, CertificationManager cm )
	{
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateError ---------->>>" );
		AppLog.logInfo("EVPHV_UI", logTag + " resultCode=" + errorCode );
		AppLog.logInfo("EVPHV_UI", logTag + " errorMessage=" + errorMessage );
		AppLog.logInfo("EVPHV_UI", logTag + " errorMessageEx=" + errorMessageEx );
		AppLog.logInfo("EVPHV_UI", logTag + " mSplashState=" + splashState.toString() );
		AppLog.logInfo("EVPHV_UI", logTag + " mProcState=" + procState.toString() );

		progressBar.setVisibility( View.INVISIBLE );

		// The error is handled by the stage procState names. In any other state, only the progress
		// bar is hidden and the states are logged.
		if ( procState == UpdateProcessState.UPDATING_AUTHENTICATION )
		{
			// error handling for the authentication data update

			// display the error message by ResultCode
			String errorMsg = "";
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SplashActivity.this );
			// The error state is recorded before the dialog opens, and the listener of whichever
			// button is pressed decides what follows.
			procState = UpdateProcessState.UPDATING_AUTHENTICATION_ERROR;
			// GDC_STATUS_ERROR with message "30" or "31" offers login and back buttons. Every
			// other case is matched on errorMessage as a string, so errorMessage must not be null
			// once the first test fails.
			if ( errorCode == ResultCode.GDC_STATUS_ERROR
					&& (String.valueOf(30).equals(errorMessage)
							|| String.valueOf(31).equals(errorMessage) ))
			{
				errorMsg = getText( R.string.splash_msg_error_cfv)
						.toString();
				builder.setNegativeButton( R.string.login_label,
						new SplashServiceDialogListener(this) );
				builder.setPositiveButton(R.string.user_link_back,
							new SplashBackListener(this));
			}else if ( errorMessage.equals("101003")){
				// User ID format error
				errorMsg = getText( R.string.login_msg_error_userid_format ).toString();
				builder.setPositiveButton("OK",
						new SplashContinueListener(this));
			}else if ( errorMessage.equals("101004")){
				// password format error
				errorMsg = getText(R.string.login_msg_error_user_password_format ).toString();
				builder.setPositiveButton("OK",
						new SplashContinueListener(this));
			}else if ( errorMessage.equals("101005") ){
				// user ID or password format error
				errorMsg = getText(R.string.login_msg_error_userid_password_format).toString();
				builder.setPositiveButton("OK",
						new SplashContinueListener(this));
			}else if ( errorMessage.equals("101006")){
				// login error
				errorMsg = getText(R.string.login_msg_error_login)
						.toString();
				builder.setPositiveButton("OK",
						new SplashContinueListener(this));
			}else{
				errorMsg = getText(R.string.splash_msg_error_general).toString();
				builder.setPositiveButton("OK",
						new SplashContinueListener(this));
			}
			builder.setMessage(errorMsg);
			// The dialog can only be closed through its buttons, so one of the listeners always
			// decides the next step.
			builder.setCancelable(false);
			builder.show();

		}
		else if ( procState == UpdateProcessState.UPDATING_INITIALIZATION_DATA )
		{
			// handling error of initialization data
			if ( errorCode == ResultCode.TSC_INVALID_INITIALIZATION_DATA )
			{
				// go to the support center screen
				procState = UpdateProcessState.FINISHED;
				// Processing is already FINISHED, so in automatic-login mode the support center
				// screen opens at once.
				nextIntent = new Intent( this, InducedSupportCenterActivity.class );
				tryShowNextScreen();
			}
			else
			{
				// update process state
				procState = UpdateProcessState.UPDATING_INITIALIZATION_DATA_ERROR;
				// display the error message
				String errorMsg = getText( R.string.splash_msg_error_cfv ).toString();

				// Any other initialization error gets the same message as the status error above,
				// with a single button handled by SplashInitErrorListener.
				AlertDialog.Builder builder = new AlertDialog.Builder( this );
				builder.setMessage( errorMsg )
				.setCancelable( false )
				.setPositiveButton( "OK",
						new SplashInitErrorListener(this));
				builder.show();
			}
		}
		AppLog.logInfo("EVPHV_UI", logTag + " mSplashState=" + splashState.toString() );
		AppLog.logInfo("EVPHV_UI", logTag + " mProcState=" + procState.toString() );

		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateError <<<----------" );
	}


	@Override 
	public void onUpdateInitializationData(
			VehicleInfo vehicleInfo, CertificationManager manager )
	{
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateInitialization ---------->>>" );
		AppLog.logInfo("EVPHV_UI", logTag + " mSplashState=" + splashState.toString() );
		AppLog.logInfo("EVPHV_UI", logTag + " mProcState=" + procState.toString() );

		// A null vehicleInfo, or a flag other than exactly "TRUE" (the comparison is
		// case-sensitive), leads to UserAgreementActivity instead of Main.
		procState = UpdateProcessState.FINISHED;

		// if TSP is activated, go to Main, user agreement when not activated
		if(vehicleInfo != null
				&& vehicleInfo.getActivatedFlag().equals("TRUE")){
			// when TSP is activated
			nextIntent = new Intent( this, Main.class );
		}else{
			// when TSP is not activated
			nextIntent = new Intent( this, UserAgreementActivity.class );
		}

		tryShowNextScreen();

		AppLog.logInfo("EVPHV_UI", logTag + " mSplashState=" + splashState.toString() );
		AppLog.logInfo("EVPHV_UI", logTag + " mProcState=" + procState.toString() );
		AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateInitialization <<<----------" );
	}

	/**
	 * No-op; subscription results do not change the splash state.
	 */
	@Override
	public void onUpdateSubscribe(VehicleInfo v, CertificationManager cm)
	{
		// nothing
	}

	/**
	 * No-op, like onUpdateSubscribe.
	 */
	@Override
	public void onUpdateUnsubscribe(CertificationManager cm)
	{
		// nothing
	}

}
