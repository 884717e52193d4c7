package com.ng.mangazone.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's settings, kept in the app's default SharedPreferences.
 */
public class SettingsUtil {

	public static final String KEY_WIFI_ONLY = "wifi_only";

	private static SettingsUtil instance;
	private final SharedPreferences preferences;

	private SettingsUtil(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static synchronized SettingsUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsUtil(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * True when downloads may only run on Wi-Fi; off until the user turns it on.
	 */
	public boolean isWifiOnly() {
		return preferences.getBoolean(KEY_WIFI_ONLY, false);
	}
}
