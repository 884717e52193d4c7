package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * A favourite manga: as save.LocalFavoriteMerger
 * keeps it, the manga's snapshot when it was collected and favorite (1 while it is one); as the
 * favourites tab shows it, also what the server's favourites list and the read history add.
 * Times are "yyyy-MM-dd HH:mm:ss" or ms (utils.DateUtils reads both).
 */
public class CollectInfoBean extends JsonBean {

	public CollectInfoBean() {
		this(new JSONObject());
	}

	public CollectInfoBean(JSONObject o) {
		super(o);
	}

	public int getMangaId() {
		return o.optInt("mangaId");
	}

	public void setMangaId(int mangaId) {
		set("mangaId", mangaId);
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

	/** 1 for a completed manga. */
	public int getMangaIsOver() {
		return o.optInt("mangaIsOver");
	}

	public int getMangaIsNewest() {
		return o.optInt("mangaIsNewest");
	}

	public int getMangaSectionType() {
		return o.optInt("mangaSectionType");
	}

	/** When the manga last had a new chapter. */
	public String getMangaLastUpdatetime() {
		return o.optString("mangaLastUpdatetime");
	}

	/** When it was collected. */
	public String getLastUpdatetime() {
		return o.optString("lastUpdatetime");
	}

	/** The chapter last read, "" when unread. */
	public String getReadHistorySection() {
		return o.optString("readHistorySection");
	}

	public void setReadHistorySection(String readHistorySection) {
		set("readHistorySection", readHistorySection);
	}

	public String getMangaLastReadTime() {
		return o.optString("mangaLastReadTime");
	}

	public void setMangaHideReason(String mangaHideReason) {
		set("mangaHideReason", mangaHideReason);
	}

	/** Whether the manga is complete: the manga page passes its mangaIsOver. */
	public void setMangaIsOver(int mangaIsOver) {
		set("mangaIsOver", mangaIsOver);
	}

	public void setMangaSectionType(int mangaSectionType) {
		set("mangaSectionType", mangaSectionType);
	}

	public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
		set("mangaCoverimageUrl", mangaCoverimageUrl);
	}

	public void setMangaName(String mangaName) {
		set("mangaName", mangaName);
	}

	public void setMangaIsNewest(int mangaIsNewest) {
		set("mangaIsNewest", mangaIsNewest);
	}

	public void setMangaLastUpdatetime(String mangaLastUpdatetime) {
		set("mangaLastUpdatetime", mangaLastUpdatetime);
	}

	public void setMangaNewsectionTitle(String mangaNewsectionTitle) {
		set("mangaNewsectionTitle", mangaNewsectionTitle);
	}

	public void setMangaNewsectionName(String mangaNewsectionName) {
		set("mangaNewsectionName", mangaNewsectionName);
	}

	/** When it was collected (getLastUpdatetime). */
	public void setLastUpdateTimestamp(String lastUpdateTimestamp) {
		set("lastUpdatetime", lastUpdateTimestamp);
	}

	public boolean isFavorite() {
		return o.optInt("favorite") == 1;
	}

	public void setFavorite(boolean favorite) {
		set("favorite", favorite ? 1 : 0);
	}
}
