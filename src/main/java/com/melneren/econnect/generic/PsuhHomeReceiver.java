/*
 * Broadcast receiver that treats the received Context as an Activity. It gets the
 * CoreServiceManager for that context and reads the resident setting from its setting manager. It
 * logs the stopService result when it stops the service. It finishes the activity whatever the
 * setting, so it must be registered with an Activity context.
 */
package com.melneren.econnect.generic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melneren.evphv.lib.core.CoreServiceManager;

public class PsuhHomeReceiver extends BroadcastReceiver {
	
	/*
	 * 常駐設定でなければサービスを停止し、受信元のActivityを終了する。
	 */
	@Override
	public void onReceive(Context c, Intent intent) {
		AppLog.logInfo("EVPHV_UI", "PsuhHomeReceiver.onReceive() " + c.toString());
		CoreServiceManager serviceManager = CoreServiceManager.getInstance(c);
		if (!serviceManager.getSettingManager().getResidentService()) {
			boolean result = serviceManager.stopService();
			AppLog.logInfo("EVPHV_UI", ".CoreServiceManager.stopService()." + result);
		}
		((Activity) c).finish();
	}

}
