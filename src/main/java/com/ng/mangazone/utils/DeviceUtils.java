package com.ng.mangazone.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ng.mangazone.app.MangaApp;

/**
 * Facts about the device that screens adapt to, and routes handed to the device.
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

	/** Opens a campaign's route, its query routeParams added, in the app that takes it. */
	public static void openRoute(Activity activity, String routeUrl, String routeParams) {
		if (StringUtils.isEmpty(routeUrl)) {
			return;
		}
		String url = StringUtils.isEmpty(routeParams) ? routeUrl
				: routeUrl + (routeUrl.contains("?") ? "&" : "?") + routeParams;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(url);
		}
	}
}
