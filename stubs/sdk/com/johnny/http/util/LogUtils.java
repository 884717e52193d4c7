/* Stand-in for the in-house HTTP library's log helper (not served). */
package com.johnny.http.util;

import android.util.Log;

public class LogUtils {

	public static void d(String msg) {
		Log.d("http", String.valueOf(msg));
	}
}
