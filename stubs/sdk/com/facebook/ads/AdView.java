package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Stand-in for Facebook Audience Network's banner view (the served 5.1.0 AAR can't load on the JVM):
 * it loads nothing and reports no fill to the listener set by then.
 */
public class AdView extends RelativeLayout implements Ad {

	private AdListener adListener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	@Override
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onError(AdView.this, AdError.NO_FILL);
				}
			}
		});
	}

	@Override
	public void destroy() {
		adListener = null;
	}
}
