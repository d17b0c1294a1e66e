package com.melneren.econnect.generic;

import android.util.Log;

/**
 * Debug and error log output for the eco-drive parser classes (android.util.Log).
 */
public final class LogUtil {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
