/*
 * Parses the batch sheet's answer in the constructor. The account block goes into a wrapper, which
 * is null when absent. Each chapterCost entry goes into a ChapterCost, which in turn copies its
 * chapter ids into a list of Integer. Prices stay in each bundle's JSON and are read on each call,
 * while getChapterInfo and getDiscount build a new object every time.
 */
package com.ng.mangazone.bean.read;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The bundles of next chapters the batch sheet offers, with the user's coins:
 * {userAccountInfo{readingCouponCount, remainingGiftCoin, remainingMangaCoin}, chargeStrategy,
 * chapterCost:[{chapters, mangaCoin, preferentialMangaCoin, originalMangaCoin,
 * readingCouponMangaCoin, chapterInfo{title, content}, discount{content}}]}.
 */
public class GetMoreChapterNeedCostBean {

	private final UserAccountInfo userAccountInfo;
	private final String chargeStrategy;
	private final ArrayList<ChapterCost> chapterCost = new ArrayList<ChapterCost>();

	public GetMoreChapterNeedCostBean(JSONObject o) {
		JSONObject account = o.optJSONObject("userAccountInfo");
		userAccountInfo = account == null ? null : new UserAccountInfo(account);
		chargeStrategy = o.optString("chargeStrategy");
		JSONArray costs = o.optJSONArray("chapterCost");
		// The null check ends the loop at once when the array is absent, leaving chapterCost empty
		// rather than null.
		for (int i = 0; costs != null && i < costs.length(); i++) {
			chapterCost.add(new ChapterCost(costs.optJSONObject(i)));
		}
	}

	public UserAccountInfo getUserAccountInfo() {
		return userAccountInfo;
	}

	public String getChargeStrategy() {
		return chargeStrategy;
	}

	/**
	 * Returns the same list on every call, so a caller that changes it changes what later callers
	 * see.
	 */
	public ArrayList<ChapterCost> getChapterCost() {
		return chapterCost;
	}

	public static class UserAccountInfo {

		private final JSONObject o;

		UserAccountInfo(JSONObject o) {
			this.o = o;
		}

		/**
		 * Read from the account JSON on each call; 0 when the count is absent.
		 */
		public int getReadingCouponCount() {
			return o.optInt("readingCouponCount");
		}

		public int getRemainingGiftCoin() {
			return o.optInt("remainingGiftCoin");
		}

		public int getRemainingMangaCoin() {
			return o.optInt("remainingMangaCoin");
		}
	}

	/** One bundle: its chapter ids and prices, its label (chapterInfo) and discount. */
	public static class ChapterCost {

		private final JSONObject o;
		private final ArrayList<Integer> chapters = new ArrayList<Integer>();

		ChapterCost(JSONObject o) {
			this.o = o;
			JSONArray ids = o.optJSONArray("chapters");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				// optInt turns a non-numeric id into 0 and parses numeric strings, so ids ["12",
				// "x"] become [12, 0].
				chapters.add(ids.optInt(i));
			}
		}

		public ArrayList<Integer> getChapters() {
			return chapters;
		}

		/**
		 * The four coin getters read 0 when their key is missing, so a bundle without a
		 * preferential price reports 0 rather than no value.
		 */
		public int getMangaCoin() {
			return o.optInt("mangaCoin");
		}

		public int getPreferentialMangaCoin() {
			return o.optInt("preferentialMangaCoin");
		}

		public int getOriginalMangaCoin() {
			return o.optInt("originalMangaCoin");
		}

		public int getReadingCouponMangaCoin() {
			return o.optInt("readingCouponMangaCoin");
		}

		public ChapterInfo getChapterInfo() {
			return o.optJSONObject("chapterInfo") == null ? null : new ChapterInfo(o.optJSONObject("chapterInfo"));
		}

		public DiscountBean getDiscount() {
			return o.optJSONObject("discount") == null ? null : new DiscountBean(o.optJSONObject("discount"));
		}
	}

	/** A bundle's label: its title and the line under it. */
	public static class ChapterInfo {

		private final String title;
		private final String content;

		/**
		 * Copies both strings once; a missing key gives an empty string.
		 */
		ChapterInfo(JSONObject o) {
			title = o.optString("title");
			content = o.optString("content");
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}
