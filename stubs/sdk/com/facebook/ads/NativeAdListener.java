package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's native ad listener (the served AAR can't load on the JVM).
 */
public interface NativeAdListener extends AdListener {

	void onMediaDownloaded(Ad ad);
}
