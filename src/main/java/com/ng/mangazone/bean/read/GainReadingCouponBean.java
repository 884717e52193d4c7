package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * The answer to taking a reading coupon: gainStatus 0 taken, 1 failed, 2 already taken.
 */
public class GainReadingCouponBean {

	private final int gainStatus;

	public GainReadingCouponBean(JSONObject o) {
		gainStatus = o.optInt("gainStatus");
	}

	public int getGainStatus() {
		return gainStatus;
	}
}
