/*
 * Shows a caution screen whose text depends on the vehicle type, and reports the user's choice to
 * the caller as RESULT_OK or RESULT_CANCELED through finishWithOk or finishWithCancel. The OK and
 * cancel button listeners are each given this activity. onCreate picks one of two layouts by
 * screen width, fills in the text, wires the buttons and registers a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS. onDestroy unregisters that receiver.
 */
package com.melneren.econnect.act.remoteclimate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.PsuhHomeReceiver;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.lib.core.CoreServiceManager;

/**
 * Remote climate caution screen with OK and cancel buttons.
 */
public class RemoteClimateCaution extends Activity{
	private static final String className = RemoteClimateCaution.class.getName();
	private CoreServiceManager serviceManager = null;
	private Button confirmButton = null;
	private Button cancelButton = null;
	/**
	 * Stays null until onCreate registers it, so onDestroy only unregisters a receiver that was
	 * actually registered.
	 */
	private BroadcastReceiver homeReceiver = null;

	/**
	 * Sends RESULT_OK with an empty intent and closes the screen, so the caller receives the
	 * result in onActivityResult.
	 */
	public void finishWithOk()
	{
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Works like finishWithOk but reports RESULT_CANCELED, so the caller can tell the two buttons
	 * apart.
	 */
	public void finishWithCancel()
	{
		Intent intent = new Intent();
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.logInfo("EVPHV_UI", className + ".onCreate ---------->>>");
		super.onCreate(savedInstanceState);
		// Title bar is not displayed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The no-title request above has to come before setContentView, or Android throws. The
		// 360dp width check then picks one of two layouts.
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (Utils2.isScreenWidth360(metrics)) {
			AppLog.logInfo("EVPHV_UI", className + " 360dp");
			setContentView(2130903041);
		} else {
			AppLog.logInfo("EVPHV_UI", className + " 320dp");
			setContentView(2130903040);
		}
		
		serviceManager = CoreServiceManager.getInstance(this);

		TextView textView = (TextView)findViewById(R.id.rc_caution_text);
		// The caution text resource is found from a base key plus a suffix for the vehicle type,
		// so serviceManager must be set before this line.
		textView.setText(Utils2.getSuffixedStringId(this, "CTL03004", serviceManager.getVehicleInfo().getVehicleType()));
		confirmButton = (Button)findViewById(R.id.button_rc_caution_ok);
		cancelButton = (Button)findViewById(R.id.button_rc_caution_cancel);
		confirmButton.setOnClickListener(new CautionOkListener(this));
		cancelButton.setOnClickListener(new CautionCancelListener(this));
		
		/* Receive pressing HOME */
		IntentFilter filter = new IntentFilter();
		// This broadcast is sent when system dialogs are closed, for example when Home is pressed,
		// so the receiver learns of a Home press.
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		
		homeReceiver = new PsuhHomeReceiver();
		registerReceiver(homeReceiver, filter);
		
		AppLog.logInfo("EVPHV_UI", className + ".onCreate <<<----------");
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
	    super.onDestroy();
		if( homeReceiver != null )
		{
			unregisterReceiver(homeReceiver);
		}
	    AppLog.logInfo("EVPHV_UI", className + ".onDestroy()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.logInfo("EVPHV_UI", className + ".onPause ---------->>>");

		AppLog.logInfo("EVPHV_UI", className + ".onPause <<<----------");
	}

	@Override
	protected void onResume() {
		AppLog.logInfo("EVPHV_UI", className + ".onResume ---------->>>");
		super.onResume();

		AppLog.logInfo("EVPHV_UI", className + ".onResume <<<----------");
	}
}
