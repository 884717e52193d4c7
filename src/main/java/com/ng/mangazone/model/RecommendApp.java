package com.ng.mangazone.model;

/**
 * An app the server recommends: its name, icon, one line about it and the link that gets it.
 */
public class RecommendApp {

	public final String name;
	public final String icon;
	public final String intro;
	public final String url;

	public RecommendApp(String name, String icon, String intro, String url) {
		this.name = name;
		this.icon = icon;
		this.intro = intro;
		this.url = url;
	}
}
