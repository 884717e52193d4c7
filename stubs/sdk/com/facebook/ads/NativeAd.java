package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/**
 * Stand-in for Facebook Audience Network's native ad (the served 5.1.0 AAR can't load on the JVM):
 * it loads nothing and reports no fill to its listener.
 */
public class NativeAd implements Ad {

	private NativeAdListener adListener;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(NativeAdListener listener) {
		adListener = listener;
	}

	@Override
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onError(NativeAd.this, AdError.NO_FILL);
				}
			}
		});
	}

	/** No ad is ever loaded, so there is no advertiser. */
	public String getAdvertiserName() {
		return null;
	}

	public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
	}

	public void unregisterView() {
	}

	@Override
	public void destroy() {
		adListener = null;
	}
}
