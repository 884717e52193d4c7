package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad view (the SDK is not served): it keeps the
 * views an ad's assets would go to.
 */
public class UnifiedNativeAdView extends FrameLayout {

	private View headlineView;

	public UnifiedNativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setStarRatingView(View view) {
	}

	public void setMediaView(MediaView view) {
	}

	public void setCallToActionView(View view) {
	}

	public void setNativeAd(UnifiedNativeAd ad) {
	}

	public void destroy() {
	}
}
