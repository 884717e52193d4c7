package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad (the SDK is not served; none is ever loaded).
 */
public abstract class UnifiedNativeAd {

	public interface OnUnifiedNativeAdLoadedListener {
		void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
	}

	public abstract String getHeadline();

	public abstract Double getStarRating();
}
