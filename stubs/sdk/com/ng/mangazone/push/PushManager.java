package com.ng.mangazone.push;

import android.content.Context;

import com.ng.mangazone.util.Logger;

/**
 * Stand-in for the push service's client, which can't be had here: it registers the device with
 * no push service and binds no user, so there is nothing to unbind.
 */
public class PushManager {

	private static final String TAG = "PushManager";

	public static void init(Context context, boolean debug) {
		Logger.d(TAG, "no push service; debug=" + debug);
	}

	public static void unbindUser(Context context, String userId) {
		Logger.d(TAG, "unbind " + userId);
	}
}
