/*
 * Reads and writes a favourite novel's fields on the JSONObject it wraps. Getters read keys with
 * optInt or optString, so a missing key gives 0 or an empty string rather than an error. Setters
 * pass the key and value to JsonBean.set. Some keys, such as bookNewsectionTitle and
 * bookHideReason, can only be written here, and others, such as bookId, can only be read.
 */
package com.ng.mangazone.entity.read;

import com.ng.mangazone.bean.read.JsonBean;

import org.json.JSONObject;

/**
 * A favourite novel as the favourites list gives it (collectType 1), patched by its details.
 */
public class BookCollectInfoEntity extends JsonBean {

	public BookCollectInfoEntity(JSONObject o) {
		super(o);
	}

	public int getBookId() {
		// The id ChangedCollectEntity uses for equality; it is 0 when the key is absent.
		return o.optInt("bookId");
	}

	public String getBookName() {
		return o.optString("bookName");
	}

	public void setBookName(String bookName) {
		set("bookName", bookName);
	}

	public String getBookCoverimageUrl() {
		return o.optString("bookCoverimageUrl");
	}

	public void setBookCoverimageUrl(String bookCoverimageUrl) {
		set("bookCoverimageUrl", bookCoverimageUrl);
	}

	public String getBookNewsectionName() {
		return o.optString("bookNewsectionName");
	}

	public void setBookNewsectionName(String bookNewsectionName) {
		set("bookNewsectionName", bookNewsectionName);
	}

	public void setBookNewsectionTitle(String bookNewsectionTitle) {
		set("bookNewsectionTitle", bookNewsectionTitle);
	}

	public String getReadHistorySection() {
		return o.optString("readHistorySection");
	}

	public void setReadHistorySection(String readHistorySection) {
		set("readHistorySection", readHistorySection);
	}

	/**
	 * 0 when absent; no other value is interpreted here.
	 */
	public int getBookIsOver() {
		return o.optInt("bookIsOver");
	}

	public String getBookLastUpdateTime() {
		return o.optString("bookLastUpdateTime");
	}

	public void setBookLastUpdateTime(String bookLastUpdateTime) {
		set("bookLastUpdateTime", bookLastUpdateTime);
	}

	public String getBookLastReadTime() {
		return o.optString("bookLastReadTime");
	}

	/**
	 * Reads the same key that setBookIsNewest writes, so a value set here is read back.
	 */
	public int getBookIsNewest() {
		return o.optInt("bookIsNewest");
	}

	public void setBookIsNewest(int bookIsNewest) {
		set("bookIsNewest", bookIsNewest);
	}

	public int getBookSectionType() {
		return o.optInt("bookSectionType");
	}

	public void setBookSectionType(int bookSectionType) {
		set("bookSectionType", bookSectionType);
	}

	public void setBookHideReason(String bookHideReason) {
		set("bookHideReason", bookHideReason);
	}
}
