package com.ironsource.b;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the IronSource mediation SDK (called under its obfuscated names), which is not served:
 * init does nothing and no advertiser id is known.
 */
public final class j {

	private j() {
	}

	/** init(activity, appKey) */
	public static void a(Activity activity, String appKey) {
	}

	/** getAdvertiserId(context): none without the SDK. */
	public static String bD(Context context) {
		return null;
	}

	public static void setUserId(String id) {
	}
}
