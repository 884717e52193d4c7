package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the IronSource mediation SDK, which is not served: init does nothing and no
 * advertiser id is known.
 */
public final class IronSource {

	private IronSource() {
	}

	public static void init(Activity activity, String appKey) {
	}

	/** None without the SDK. */
	public static String getAdvertiserId(Context context) {
		return null;
	}

	public static void setUserId(String id) {
	}
}
