package com.melneren.evphv.common.generic;

/**
 * Log output of the EV:PHV library.<br>
 * Passes every line to the log of android.
 */
public class Log {
  // ////////////////////////////////////////////////////////////////////////////
  // STATIC_METHOD
  // ////////////////////////////////////////////////////////////////////////////

  public static void d(String tag, String msg) {
    android.util.Log.d(tag, msg);
  }

  public static void e(String tag, String msg) {
    android.util.Log.e(tag, msg);
  }

  public static void e(String tag, String msg, Throwable tr) {
    android.util.Log.e(tag, msg, tr);
  }
}
