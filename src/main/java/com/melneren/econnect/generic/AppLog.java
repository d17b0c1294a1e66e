/*
 * Info and error log calls, each taking a tag, a message and optionally a Throwable, all returning
 * nothing.
 */
package com.melneren.econnect.generic;

/**
 * ログ出力用のクラス（各メソッドは何も出力しない）
 *
 */
public final class AppLog {

	public static void logInfo(String tag, String msg) {
	}

	public static void logInfo(String tag, String msg, Throwable tr) {
	}

	public static void logError(String tag, String msg) {
	}

	public static void logError(String tag, String msg, Throwable tr) {
	}
}
