/*
 * Keeps one AdMob banner view inside a container's ad slot and shows the container only while the
 * last load succeeded. onCreate must run first: it builds the AdView, wires its listener and
 * attaches it, and loadAd, loadAdDelayed and onDestroy all use that view. Each load result goes
 * through onAdResult, which records it, sets the container's visibility and tells the optional
 * screen listener. A delayed load is one pending main-thread runnable, replaced on each request
 * and dropped on destroy.
 */
package com.ng.mangazone.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ng.mangazone.R;
import com.ng.mangazone.c.AppConstants;
import com.ng.mangazone.i.BaseScreenListener;

/**
 * The banner of a screen: an AdMob banner in the container's adView slot. The container shows
 * while an ad is loaded and hides when none could be had.
 */
public class AdBannerController {

	private final Activity activity;
	private final View container;
	/**
	 * Bound to the main looper, so the delayed load runs on the UI thread, where the AdView is
	 * touched.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdView adView;
	private BaseScreenListener screenListener;
	private boolean adLoaded;

	/**
	 * One shared instance, so removeCallbacks can find and cancel the pending load.
	 */
	private final Runnable delayedLoad = new Runnable() {
		@Override
		public void run() {
			loadAd(2);
		}
	};

	public AdBannerController(Activity activity, View container) {
		this.activity = activity;
		this.container = container;
	}

	public void setScreenListener(BaseScreenListener listener) {
		screenListener = listener;
	}

	public void onCreate() {
		adView = new AdView(activity);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AppConstants.ADMOB_BANNER_ID);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				onAdResult(true);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				onAdResult(false);
			}
		});
		((ViewGroup) container.findViewById(R.id.adView)).addView(adView);
	}

	private void onAdResult(boolean loaded) {
		adLoaded = loaded;
		// GONE rather than INVISIBLE frees the banner's space when no ad came.
		container.setVisibility(loaded ? View.VISIBLE : View.GONE);
		if (screenListener != null) {
			screenListener.onAdStateChanged(loaded);
		}
	}

	/**
	 * @param vendor the ad strategy's vendor code; banners are AdMob's (2)
	 */
	public void loadAd(int vendor) {
		adView.loadAd(new AdRequest.Builder().build());
	}

	public boolean isAdLoaded() {
		return adLoaded;
	}

	public void loadAdDelayed(long delayMillis) {
		// Dropping the pending load first keeps only the newest request; calls with 3000 and then
		// 1000 give a single load after 1000 ms.
		handler.removeCallbacks(delayedLoad);
		handler.postDelayed(delayedLoad, delayMillis);
	}

	public void onDestroy() {
		// Cancelled before destroy so a pending load cannot run against a destroyed view.
		handler.removeCallbacks(delayedLoad);
		adView.destroy();
	}
}
