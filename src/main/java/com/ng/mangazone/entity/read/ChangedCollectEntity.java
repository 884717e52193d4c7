package com.ng.mangazone.entity.read;

import com.ng.mangazone.bean.read.CollectInfoBean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One favourite of the favourites list: a manga (collectType 0) or a novel (1), with the tab's
 * marks (selected in edit mode, details fetched). Two are equal when they are the same manga or
 * novel, so a favourite is found in every copy of the list the tab keeps.
 */
public class ChangedCollectEntity implements Serializable {

	private int collectType;
	private CollectInfoBean mangaCollectInfo;
	private BookCollectInfoEntity bookCollectInfo;
	private boolean select;
	private boolean detailLoadSuccess;

	public ChangedCollectEntity(JSONObject o) {
		collectType = o.optInt("collectType");
		JSONObject manga = o.optJSONObject("mangaCollectInfo");
		JSONObject book = o.optJSONObject("bookCollectInfo");
		mangaCollectInfo = manga == null ? null : new CollectInfoBean(manga);
		bookCollectInfo = book == null ? null : new BookCollectInfoEntity(book);
	}

	public ChangedCollectEntity(CollectInfoBean mangaCollectInfo) {
		this.mangaCollectInfo = mangaCollectInfo;
	}

	public int getCollectType() {
		return collectType;
	}

	public CollectInfoBean getMangaCollectInfo() {
		return mangaCollectInfo;
	}

	public BookCollectInfoEntity getBookCollectInfo() {
		return bookCollectInfo;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isDetailLoadSuccess() {
		return detailLoadSuccess;
	}

	public void setDetailLoadSuccess(boolean detailLoadSuccess) {
		this.detailLoadSuccess = detailLoadSuccess;
	}

	private int id() {
		return mangaCollectInfo != null ? mangaCollectInfo.getMangaId() : bookCollectInfo != null ? bookCollectInfo.getBookId() : 0;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ChangedCollectEntity && ((ChangedCollectEntity) other).collectType == collectType
				&& ((ChangedCollectEntity) other).id() == id();
	}

	@Override
	public int hashCode() {
		return 31 * collectType + id();
	}
}
