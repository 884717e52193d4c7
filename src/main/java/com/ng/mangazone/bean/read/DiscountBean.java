package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * A discount the purchase sheets show beside a price (the batch and whole-book buttons, a
 * chapter bundle): {content}.
 */
public class DiscountBean {

	private final String content;

	public DiscountBean(JSONObject o) {
		content = o.optString("content");
	}

	public String getContent() {
		return content;
	}
}
