package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's banner view, which is not served: it loads nothing and
 * reports no fill to the listener that was set.
 */
public class AdView extends FrameLayout {

	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public void destroy() {
		adListener = null;
	}
}
