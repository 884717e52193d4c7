package com.ng.mangazone.bean.read;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The whole book's price for the user: the chapters still to buy (chapterIds), their price with
 * and without reading coupons, the coins left, and isLackOfBalance 1 when the coins don't cover
 * the price.
 */
public class GetWholeChapterStatusBean {

	private final JSONObject o;
	private final Integer[] chapterIds;

	public GetWholeChapterStatusBean(JSONObject o) {
		this.o = o;
		JSONArray ids = o.optJSONArray("chapterIds");
		chapterIds = ids == null ? null : new Integer[ids.length()];
		for (int i = 0; ids != null && i < ids.length(); i++) {
			chapterIds[i] = ids.optInt(i);
		}
	}

	public Integer[] getChapterIds() {
		return chapterIds;
	}

	public int getReadingCouponCount() {
		return o.optInt("readingCouponCount");
	}

	public int getOriginalMangaCoin() {
		return o.optInt("originalMangaCoin");
	}

	public int getMangaCoin() {
		return o.optInt("mangaCoin");
	}

	public int getReadingCouponMangaCoin() {
		return o.optInt("readingCouponMangaCoin");
	}

	public int getRemainingMangaCoin() {
		return o.optInt("remainingMangaCoin");
	}

	public int getRemainingGiftCoin() {
		return o.optInt("remainingGiftCoin");
	}

	public int getIsLackOfBalance() {
		return o.optInt("isLackOfBalance");
	}

	public String getChargeStrategy() {
		return o.optString("chargeStrategy");
	}
}
