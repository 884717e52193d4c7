/*
 * Reads the app's default SharedPreferences afresh on each call. It picks the typed getter from
 * the runtime class of the default, so callers cast the returned Object back to that same type.
 */
package com.ng.mangazone.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ng.mangazone.app.MangaApp;

/**
 * A value of the app's default preferences, of the type of the default given.
 */
public class SharedPrefs {

	private static final SharedPrefs INSTANCE = new SharedPrefs();

	public static SharedPrefs getInstance() {
		return INSTANCE;
	}

	public Object get(String key, Object defaultValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MangaApp.getInstance());
		// The default's type has to match how the key was stored, because SharedPreferences' typed
		// getters throw ClassCastException on a mismatch.
		if (defaultValue instanceof Integer) {
			return prefs.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return prefs.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Long) {
			return prefs.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return prefs.getFloat(key, (Float) defaultValue);
		}
		// A String default, null, or any other type falls through to getString; a non-text default
		// is turned into its text first, e.g. a Double 1.5 becomes "1.5".
		return prefs.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
	}
}
