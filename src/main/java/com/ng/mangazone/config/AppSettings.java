package com.ng.mangazone.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ng.mangazone.app.MangaApp;
import com.ng.mangazone.utils.SettingsUtil;

/**
 * The reader's and the account tab's settings, in the app's default preferences (where
 * utils.SettingsUtil reads the Wi-Fi-only switch): night mode; read mode 1 top to bottom, 2 left
 * to right; gesture direction 1 left to right, 2 right to left; the reader's brightness (0..40).
 */
public class AppSettings {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(MangaApp.getInstance());
	}

	public static boolean isNightMode() {
		return prefs().getBoolean("night_mode", false);
	}

	public static void setNightMode(boolean nightMode) {
		prefs().edit().putBoolean("night_mode", nightMode).apply();
	}

	public static int getReadMode() {
		return prefs().getInt("read_mode", 1);
	}

	public static void setReadMode(int readMode) {
		prefs().edit().putInt("read_mode", readMode).apply();
	}

	public static int getGestureDirection() {
		return prefs().getInt("gesture_direction", 1);
	}

	public static void setGestureDirection(int direction) {
		prefs().edit().putInt("gesture_direction", direction).apply();
	}

	public static int getBrightness() {
		return prefs().getInt("brightness", 20);
	}

	public static boolean isNewChapterNotificationOn() {
		return prefs().getBoolean("new_chapter_notification", true);
	}

	public static void setNewChapterNotificationOn(boolean on) {
		prefs().edit().putBoolean("new_chapter_notification", on).apply();
	}

	public static boolean isDownloadOverWifiOnly() {
		return prefs().getBoolean(SettingsUtil.KEY_WIFI_ONLY, false);
	}

	public static void setDownloadOverWifiOnly(boolean wifiOnly) {
		prefs().edit().putBoolean(SettingsUtil.KEY_WIFI_ONLY, wifiOnly).apply();
	}
}
