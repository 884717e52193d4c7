package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served: initialising it does nothing.
 */
public final class MobileAds {

	private MobileAds() {
	}

	public static void initialize(Context context, String appId) {
	}
}
