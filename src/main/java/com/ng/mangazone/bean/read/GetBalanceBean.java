/*
 * Reads both coin balances once, when the bean is built, so later changes to the JSON object don't
 * show here; a missing balance reads as 0.
 */
package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * The user's coins: {mangaCoinBalance, giftCoinBalance}.
 */
public class GetBalanceBean {

	private final int mangaCoinBalance;
	private final int giftCoinBalance;

	public GetBalanceBean(JSONObject o) {
		mangaCoinBalance = o.optInt("mangaCoinBalance");
		giftCoinBalance = o.optInt("giftCoinBalance");
	}

	public int getMangaCoinBalance() {
		return mangaCoinBalance;
	}

	public int getGiftCoinBalance() {
		return giftCoinBalance;
	}
}
