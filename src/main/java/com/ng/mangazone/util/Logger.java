/*
 * Writes debug lines to the Android log; a null message is logged as "null".
 */
package com.ng.mangazone.util;

import android.util.Log;

/**
 * The app's debug log.
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}
}
