package com.ng.mangazone.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * The screen's size in pixels, its status bar, and a screen's brightness.
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int getNavigationBarHeight(Context context) {
		int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Sets the screen's window brightness from the reader's bar: 0..40, dim to full. */
	public static void setBrightness(Activity activity, int level) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = Math.max(1, level) / 40f;
		activity.getWindow().setAttributes(params);
	}
}
