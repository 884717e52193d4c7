/*
 * Each method logs one fixed event name through FlurryAgent's static logEvent and never uses its
 * Activity argument. The shown and read events carry the manga name as their only parameter, and
 * the share, download and back events carry none.
 */
package com.ng.mangazone.utils;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

import java.util.Collections;
import java.util.Map;

/**
 * The manga page's analytics events, sent to Flurry.
 */
public class ActivityUtils {

	public static void onDetailShown(Activity activity, String mangaName) {
		FlurryAgent.logEvent("detail_shown", name(mangaName));
	}

	public static void onReadClick(Activity activity, String mangaName) {
		FlurryAgent.logEvent("detail_read", name(mangaName));
	}

	public static void onShare(Activity activity) {
		FlurryAgent.logEvent("detail_share", null);
	}

	public static void onDownload(Activity activity) {
		FlurryAgent.logEvent("detail_download", null);
	}

	public static void onFinish(Activity activity) {
		FlurryAgent.logEvent("detail_back", null);
	}

	/**
	 * A null name becomes "" through StringUtils.toStr, so the map always holds the "manga" key.
	 */
	private static Map<String, String> name(String mangaName) {
		return Collections.singletonMap("manga", StringUtils.toStr(mangaName));
	}
}
