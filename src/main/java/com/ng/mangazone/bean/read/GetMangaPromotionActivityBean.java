/*
 * Wraps the campaign answer without copying it. Each getter reads the JSON object at call time.
 * The two activity getters build a new wrapper on each call and return null when the key is absent
 * or not an object.
 */
package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * The manga's campaigns (comic/getPromotion): mangaActivity, an image whose tap opens a route;
 * readingCouponActivity, a reading coupon to take; readingCouponInfo, a line about coupons. Each
 * may be absent.
 */
public class GetMangaPromotionActivityBean {

	private final JSONObject o;

	public GetMangaPromotionActivityBean(JSONObject o) {
		this.o = o;
	}

	public MangaActivity getMangaActivity() {
		JSONObject activity = o.optJSONObject("mangaActivity");
		return activity == null ? null : new MangaActivity(activity);
	}

	public ReadingCouponActivity getReadingCouponActivity() {
		JSONObject activity = o.optJSONObject("readingCouponActivity");
		return activity == null ? null : new ReadingCouponActivity(activity);
	}

	/**
	 * Returns an empty string, not null, when there is no line, so callers test for emptiness.
	 */
	public String getReadingCouponInfo() {
		return o.optString("readingCouponInfo");
	}

	public static class MangaActivity {

		private final JSONObject o;

		MangaActivity(JSONObject o) {
			this.o = o;
		}

		public String getImageUrl() {
			return o.optString("imageUrl");
		}

		public String getRouteUrl() {
			return o.optString("routeUrl");
		}

		/**
		 * Returned as the raw string; this class does not parse the route's parameters.
		 */
		public String getRouteParams() {
			return o.optString("routeParams");
		}
	}

	public static class ReadingCouponActivity {

		private final JSONObject o;

		ReadingCouponActivity(JSONObject o) {
			this.o = o;
		}

		public String getReadingCouponId() {
			return o.optString("readingCouponId");
		}

		public String getReadingCouponContent() {
			return o.optString("readingCouponContent");
		}
	}
}
