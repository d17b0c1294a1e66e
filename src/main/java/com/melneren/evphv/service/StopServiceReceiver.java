/*
 * Stops BluetoothService and stores activeService as false when a broadcast names a sender package
 * other than this app. StartServiceReceiver reads that same preference file and key, so after this
 * it neither schedules the alarm nor starts the service.
 */
package com.melneren.evphv.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melneren.evphv.common.generic.Log;

/**
 * StopServiceReceiver Class
 */
public class StopServiceReceiver extends BroadcastReceiver {

	/** Log Tag */
	private static final String CLASS_NAME = "StopServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

		Log.d(Constants.LOG_TAG, CLASS_NAME + ":onReceive ---------->>>");

		Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Intent Action:" + intent.getAction() );
		Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Intent Extra :com.melneren.evphv.extra.SENDER_NAME:" + intent.getStringExtra("com.melneren.evphv.extra.SENDER_NAME") );
		String senderName = intent.getStringExtra("com.melneren.evphv.extra.SENDER_NAME");

		// A missing extra gives null and skips everything. A broadcast naming this same package is
		// also ignored, so only a different sender can trigger the stop.
		if( senderName!=null && !senderName.equals(context.getPackageName())) {
			Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Stop Service ----->>>");
			context.stopService(new Intent(context,BluetoothService.class));
			Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Stop Service <<<-----");

			SharedPreferences sp = context.getSharedPreferences("com.melneren.evphv.preference",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("activeService", false);
			Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Shared Preferences Commit ----->>>");
			// commit() writes synchronously and returns only after the false flag is stored.
			editor.commit();
			Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Data:activeService:false");
			Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Shared Preferences Commit <<<-----");
		}
		
		Log.d(Constants.LOG_TAG, CLASS_NAME + ":onReceive <<<----------");
	} 
}
