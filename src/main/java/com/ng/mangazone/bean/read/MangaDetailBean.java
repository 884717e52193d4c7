/*
 * Reads a favourite manga's fields straight from its JSON object on each call, so every getter
 * reflects the object as it stands now.
 */
package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * A favourite manga's latest details, as the favourites tab fetches them in a batch.
 */
public class MangaDetailBean {

	private final JSONObject o;

	public MangaDetailBean(JSONObject o) {
		this.o = o;
	}

	public int getMangaId() {
		return o.optInt("mangaId");
	}

	public String getMangaName() {
		return o.optString("mangaName");
	}

	public String getMangaCoverimageUrl() {
		return o.optString("mangaCoverimageUrl");
	}

	public String getMangaNewsectionName() {
		return o.optString("mangaNewsectionName");
	}

	public String getMangaNewsectionTitle() {
		return o.optString("mangaNewsectionTitle");
	}

	public String getMangaNewestTime() {
		return o.optString("mangaNewestTime");
	}

	/**
	 * Missing keys give 0 from optInt and "" from optString, so a 0 here may also mean the flag
	 * was absent.
	 */
	public int getMangaIsNewest() {
		return o.optInt("mangaIsNewest");
	}

	public String getMangaHideReason() {
		return o.optString("mangaHideReason");
	}

	public int getMangaSectionType() {
		return o.optInt("mangaSectionType");
	}
}
