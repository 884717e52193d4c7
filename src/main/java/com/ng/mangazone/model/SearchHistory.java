package com.ng.mangazone.model;

/** A keyword searched before and when. */
public class SearchHistory {

	private final String keyword;
	private final long time;

	/** id: the callers pass "" (a row id the table assigns itself). */
	public SearchHistory(String id, String keyword, long time) {
		this.keyword = keyword;
		this.time = time;
	}

	public String getKeyword() {
		return keyword;
	}

	public long getTime() {
		return time;
	}
}
