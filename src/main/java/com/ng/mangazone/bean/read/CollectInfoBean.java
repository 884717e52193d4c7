package com.ng.mangazone.bean.read;

import org.json.JSONObject;

/**
 * A favourite as save.LocalFavoriteMerger keeps it: the manga's snapshot when it was collected,
 * and favorite (1 while it is one).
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

	public void setMangaHideReason(String mangaHideReason) {
		set("mangaHideReason", mangaHideReason);
	}

	public void setMangaIsSerialize(int mangaIsSerialize) {
		set("mangaIsSerialize", mangaIsSerialize);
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

	public void setLastUpdateTimestamp(String lastUpdateTimestamp) {
		set("lastUpdateTimestamp", lastUpdateTimestamp);
	}

	public boolean isFavorite() {
		return o.optInt("favorite") == 1;
	}

	public void setFavorite(boolean favorite) {
		set("favorite", favorite ? 1 : 0);
	}
}
