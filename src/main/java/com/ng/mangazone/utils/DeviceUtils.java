package com.ng.mangazone.utils;

import android.provider.Settings;

import com.ng.mangazone.app.MangaApp;

/**
 * Facts about the device that screens adapt to.
 */
public class DeviceUtils {

	/**
	 * Whether the user locked the screen's rotation: the sheets then don't swap the screen's
	 * sides for landscape on systems before Android 7.
	 */
	public static boolean isOrientationFixed() {
		return Settings.System.getInt(MangaApp.getInstance().getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 1) == 0;
	}

	public static boolean isSpecialDevice() {
		return isOrientationFixed();
	}
}
