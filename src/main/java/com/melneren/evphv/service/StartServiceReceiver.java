/*
 * On any broadcast, reads two flags from the app's private preference file. When activeService is
 * set, it schedules a one-shot wake-up alarm that sends the START_SERVICE action back to this
 * package after five minutes. When residentService is also set, it starts BluetoothService
 * straight away.
 */
package com.melneren.evphv.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melneren.evphv.common.generic.Log;

/**
 * StartServiceReceiver Class
 */
public class StartServiceReceiver extends BroadcastReceiver {

	/** Log Tag */
	private static final String CLASS_NAME = "StartServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

		Log.d(Constants.LOG_TAG, CLASS_NAME + ":onReceive ---------->>>");

		Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Context Packege:" +context.getPackageName() );
		Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Intent Action  :" +intent.getAction() );

		SharedPreferences sp = context.getSharedPreferences("com.melneren.evphv.preference",Context.MODE_PRIVATE);
		Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Shared Preferences ----->>>");
		// The defaults are false and true. With nothing stored, nothing is scheduled or started.
		// Once activeService is stored as true, the service starts unless residentService was
		// explicitly stored as false.
		boolean activeService = sp.getBoolean("activeService", false);
		boolean residentService = sp.getBoolean("residentService", true);
		Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Data:activeService:" + activeService );
		Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Data:residentService:" + residentService );
		Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Shared Preferences <<<-----");

		if( activeService ){

			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent startServiceIntent = new Intent("com.melneren.evphv.action.START_SERVICE");
			startServiceIntent.setPackage(context.getPackageName());
			// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on each call,
			// so a new alarm set with it replaces the pending one instead of adding another.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,startServiceIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Alarm Manager Set Repeating ----->>>");
			// set() schedules a single alarm, not a repeating one. It fires at the current
			// wall-clock time plus 300000 ms, which is 5 minutes, and wakes the device.
			am.set(AlarmManager.RTC_WAKEUP ,System.currentTimeMillis()+300000, pendingIntent);
			Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Interval:300000");
			Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Alarm Manager Set Repeating <<<-----");
		}

		// Both flags must be true. With activeService alone, only the alarm is scheduled.
		if( activeService && residentService){
			Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Start Service ----->>>");
			context.startService(new Intent(context,BluetoothService.class));
			Log.d(Constants.LOG_TAG, CLASS_NAME + ":--Start Service <<<-----");
		}
		

		Log.d(Constants.LOG_TAG, CLASS_NAME + ":onReceive <<<----------");
	} 
}
