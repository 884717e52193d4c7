package com.ng.mangazone.g;

/**
 * A source site whose favourites can be synced: its name and its login page.
 */
public class SourceItem {

	public final String text;
	public final String url;

	public SourceItem(String text, String url) {
		this.text = text;
		this.url = url;
	}
}
