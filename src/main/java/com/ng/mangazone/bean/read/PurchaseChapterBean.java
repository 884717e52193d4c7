package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * The answer to a purchase: {status}, 0 not enough coins, 1 bought, 2 refused by the server.
 */
public class PurchaseChapterBean {

	private final int status;

	public PurchaseChapterBean(JSONObject o) {
		status = o.optInt("status");
	}

	public int getStatus() {
		return status;
	}
}
