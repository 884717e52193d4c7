package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * A label image of the manga page's header: its size and address.
 */
public class MDMangaLabelBean {

	private final JSONObject o;

	public MDMangaLabelBean(JSONObject o) {
		this.o = o;
	}

	public int getWidth() {
		return o.optInt("width");
	}

	public int getHeight() {
		return o.optInt("height");
	}

	public String getBaseIconUrl() {
		return o.optString("baseIconUrl");
	}
}
