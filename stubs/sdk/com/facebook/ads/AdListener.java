package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad listener (the served AAR can't load on the JVM).
 */
public interface AdListener {

	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
