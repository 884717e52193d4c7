package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * A chapter's access and price for the user, read by the single-chapter purchase sheet. status: 1
 * the chapter can be read (free or bought), 2 it is paid and the coins don't cover it, 3 it can be
 * bought. Flags are 1 for yes; isUserSet 1 means isAutoPay is the user's own choice, 0 that
 * defaultAutoPay applies; showPromotionTimeType 1 shows the time left, 2 the end time.
 */
public class GetChapterStatusBean {

	private final JSONObject o;

	public GetChapterStatusBean(JSONObject o) {
		this.o = o;
	}

	public int getStatus() {
		return o.optInt("status");
	}

	public int getIsUserSet() {
		return o.optInt("isUserSet");
	}

	public int getIsAutoPay() {
		return o.optInt("isAutoPay");
	}

	public int getDefaultAutoPay() {
		return o.optInt("defaultAutoPay");
	}

	public int getReadingCouponCount() {
		return o.optInt("readingCouponCount");
	}

	public int getRemainingMangaCoin() {
		return o.optInt("remainingMangaCoin");
	}

	public int getRemainingGiftCoin() {
		return o.optInt("remainingGiftCoin");
	}

	public int getIsShowBatch() {
		return o.optInt("isShowBatch");
	}

	public int getIsShowWhole() {
		return o.optInt("isShowWhole");
	}

	public int getOriginalMangaCoin() {
		return o.optInt("originalMangaCoin");
	}

	public int getMangaCoin() {
		return o.optInt("mangaCoin");
	}

	public int getIsVipPromotion() {
		return o.optInt("isVipPromotion");
	}

	public int getShowPromotionTimeType() {
		return o.optInt("showPromotionTimeType");
	}

	public int getHasUnlockDate() {
		return o.optInt("hasUnlockDate");
	}

	public String getPromotionDescription() {
		return o.optString("promotionDescription");
	}

	public String getPromotionEndTime() {
		return o.optString("promotionEndTime");
	}

	public String getBeFreeSince() {
		return o.optString("beFreeSince");
	}

	public String getChargeStrategy() {
		return o.optString("chargeStrategy");
	}

	public String getVipOpenPrompt() {
		return o.optString("vipOpenPrompt");
	}

	public DiscountBean getWholeDiscount() {
		return o.optJSONObject("wholeDiscount") == null ? null : new DiscountBean(o.optJSONObject("wholeDiscount"));
	}

	public DiscountBean getBatchDiscount() {
		return o.optJSONObject("batchDiscount") == null ? null : new DiscountBean(o.optJSONObject("batchDiscount"));
	}
}
