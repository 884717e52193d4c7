/*
 * Loads a manga's ad strategy and turns its first matching entry into an AdMob banner inside this
 * frame. The descriptor's mangaId must be set before loadAd(), and each new banner replaces the
 * old one through stopAd().
 */
package com.ng.mangazone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.johnny.http.exception.HttpException;
import com.ng.mangazone.base.Descriptor;
import com.ng.mangazone.bean.read.AdFloatSectionBean;
import com.ng.mangazone.bean.read.AdstrategyBean;
import com.ng.mangazone.request.ChapterRequest;
import com.ng.mangazone.request.callback.MHRCallbackListener;

/**
 * The ad above the chapters of the whole-book style: the manga's first Google banner of its ad
 * strategy (comic/getAdStrategy). It hides itself when none loads.
 */
public class MangaDetailAdView extends FrameLayout {

	/** The manga whose ad it shows. */
	public static class AdDescriptor implements Descriptor {

		private int mangaId;

		public void setMangaId(int mangaId) {
			this.mangaId = mangaId;
		}
	}

	private final AdDescriptor descriptor = new AdDescriptor();
	private AdView adView;

	public MangaDetailAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Entries are tried in server order, and only one with adShowType 1 and vendor 2 becomes a
	 * banner. When nothing matches, nothing is added.
	 */
	public void loadAd() {
		ChapterRequest.getAdStrategy(descriptor.mangaId, new MHRCallbackListener<AdstrategyBean>() {
			@Override
			public void onSuccess(AdstrategyBean body) {
				if (body.getDetailAd() == null || body.getDetailAd().getAds() == null) {
					return;
				}
				for (AdFloatSectionBean ad : body.getDetailAd().getAds().getAdFloatSection()) {
					if (ad.getAdShowType() == 1 && ad.getVendor() == 2) {
						showBanner(ad.getVendorPid());
						return;
					}
				}
			}

			@Override
			public void onFailure(HttpException e) {
				// A failed request hides the frame, so no empty space stays above the chapters.
				setVisibility(GONE);
			}
		});
	}

	private void showBanner(String adUnitId) {
		// Destroying the previous banner first keeps repeated loads from stacking several AdViews
		// in the frame.
		stopAd();
		adView = new AdView(getContext());
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(adUnitId);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				setVisibility(GONE);
			}
		});
		addView(adView);
		// The frame is shown before the banner has loaded. The listener above hides it again if
		// the banner fails.
		setVisibility(VISIBLE);
		adView.loadAd(new AdRequest.Builder().build());
	}

	public void stopAd() {
		if (adView != null) {
			removeView(adView);
			adView.destroy();
			// Clearing the field makes a second stopAd() call do nothing.
			adView = null;
		}
	}
}
