/*
 * Reads a favourite novel's fields from the JSON object that JsonBean keeps as o, on each call. It
 * has the same shape as MangaDetailBean, with book in place of manga.
 */
package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * A favourite novel's latest details, as the favourites tab fetches them in a batch.
 */
public class TxtDetailBean extends JsonBean {

	public TxtDetailBean(JSONObject o) {
		super(o);
	}

	public int getBookId() {
		return o.optInt("bookId");
	}

	public String getBookName() {
		return o.optString("bookName");
	}

	public String getBookCoverimageUrl() {
		return o.optString("bookCoverimageUrl");
	}

	public String getBookNewsectionName() {
		return o.optString("bookNewsectionName");
	}

	public String getBookNewsectionTitle() {
		return o.optString("bookNewsectionTitle");
	}

	public String getBookNewestTime() {
		return o.optString("bookNewestTime");
	}

	/**
	 * An absent or non-numeric value reads as 0 through optInt, and absent strings read as ""
	 * through optString.
	 */
	public int getBookIsNewest() {
		return o.optInt("bookIsNewest");
	}

	public String getBookHideReason() {
		return o.optString("bookHideReason");
	}

	public int getBookSectionType() {
		return o.optInt("bookSectionType");
	}
}
