package com.ng.mangazone.entity.read;

import com.ng.mangazone.bean.read.JsonBean;

import org.json.JSONObject;

/**
 * Where the user stopped reading a manga (save.LocalHistoryMerger): the chapter (id, name, type,
 * address) and the page, as the reader counts it (sectionApppage) and as the server does
 * (sectionPage).
 */
public class ReadhistoryInfoEntity extends JsonBean {

	public ReadhistoryInfoEntity() {
		this(new JSONObject());
	}

	public ReadhistoryInfoEntity(JSONObject o) {
		super(o);
	}

	public int getSectionId() {
		return o.optInt("sectionId");
	}

	public void setSectionId(int sectionId) {
		set("sectionId", sectionId);
	}

	public String getMangaName() {
		return o.optString("mangaName");
	}

	public void setMangaName(String mangaName) {
		set("mangaName", mangaName);
	}

	public int getMangaSectionType() {
		return o.optInt("mangaSectionType");
	}

	public String getMangaSectionUrl() {
		return o.optString("mangaSectionUrl");
	}

	public void setMangaSectionUrl(String mangaSectionUrl) {
		set("mangaSectionUrl", mangaSectionUrl);
	}

	public int getSectionApppage() {
		return o.optInt("sectionApppage");
	}

	public void setSectionApppage(int sectionApppage) {
		set("sectionApppage", sectionApppage);
	}

	public int getSectionPage() {
		return o.optInt("sectionPage");
	}

	public void setSectionPage(int sectionPage) {
		set("sectionPage", sectionPage);
	}

	public String getSectionName() {
		return o.optString("sectionName");
	}

	public void setSectionName(String sectionName) {
		set("sectionName", sectionName);
	}
}
