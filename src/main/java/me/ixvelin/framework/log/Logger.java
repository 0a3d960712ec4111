/*
 * Wraps android.util.Log: d, debug and print write only while debug is true, while log, info and
 * warn always write. String.valueOf turns a null message into "null".
 */
package me.ixvelin.framework.log;

import android.util.Log;

public class Logger {

	public static boolean debug = false;

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void print(String tag, String msg) {
		d(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
