package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's banner sizes (the served AAR can't load on the JVM).
 */
public final class AdSize {

	public static final AdSize BANNER_HEIGHT_50 = new AdSize();

	private AdSize() {
	}
}
