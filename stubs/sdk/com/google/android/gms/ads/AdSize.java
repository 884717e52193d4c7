package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's banner sizes (the SDK is not served).
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
