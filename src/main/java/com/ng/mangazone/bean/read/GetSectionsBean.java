/*
 * Holds the three chapter lists as Java lists, parsed once from the JSON object when the bean is
 * built. Every other value is read from or written to that object on each call, and the subclass
 * GetDetailBean adds the manga's own fields on the same object. Setting a list replaces only the
 * field, so toString and serialization still carry the arrays the bean was built with.
 */
package com.ng.mangazone.bean.read;

import com.ng.mangazone.entity.read.MangaSectionEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The manga's chapter lists (comic/getSections, and the part of the manga page's answer that
 * save.SectionCache keeps), their version, labels and the chapters the user bought.
 */
public class GetSectionsBean extends JsonBean {

	private ArrayList<MangaSectionEntity> mangaWords;
	private ArrayList<MangaSectionEntity> mangaRolls;
	private ArrayList<MangaSectionEntity> mangaEpisode;

	public GetSectionsBean() {
		this(new JSONObject());
	}

	public GetSectionsBean(JSONObject o) {
		super(o);
		// An absent array gives an empty list; an element that is not an object makes list throw
		// IllegalArgumentException.
		mangaWords = list(this.o.optJSONArray("mangaWords"), MangaSectionEntity::new);
		mangaRolls = list(this.o.optJSONArray("mangaRolls"), MangaSectionEntity::new);
		mangaEpisode = list(this.o.optJSONArray("mangaEpisode"), MangaSectionEntity::new);
	}

	/** A copy with its own chapter lists. */
	protected GetSectionsBean(GetSectionsBean other) {
		// Shares other's JSON object, so a set on the copy also changes the original; only the
		// three lists are new, and the entities in them are shared.
		super(other.o);
		mangaWords = new ArrayList<MangaSectionEntity>(other.mangaWords);
		mangaRolls = new ArrayList<MangaSectionEntity>(other.mangaRolls);
		mangaEpisode = new ArrayList<MangaSectionEntity>(other.mangaEpisode);
	}

	public ArrayList<MangaSectionEntity> getMangaWords() {
		return mangaWords;
	}

	public void setMangaWords(ArrayList<MangaSectionEntity> mangaWords) {
		this.mangaWords = mangaWords;
	}

	public ArrayList<MangaSectionEntity> getMangaRolls() {
		return mangaRolls;
	}

	public void setMangaRolls(ArrayList<MangaSectionEntity> mangaRolls) {
		this.mangaRolls = mangaRolls;
	}

	public ArrayList<MangaSectionEntity> getMangaEpisode() {
		return mangaEpisode;
	}

	public void setMangaEpisode(ArrayList<MangaSectionEntity> mangaEpisode) {
		this.mangaEpisode = mangaEpisode;
	}

	public ArrayList<Integer> getPayedList() {
		// Built fresh from payedList on each call, so editing the result changes nothing; a
		// non-numeric entry reads as 0.
		return ints(o.optJSONArray("payedList"));
	}

	public ArrayList<MDMangaLabelBean> getMangaLabel() {
		// Also parsed anew on each call, with one MDMangaLabelBean per element.
		return list(o.optJSONArray("mangaLabel"), MDMangaLabelBean::new);
	}

	public void setMangaNewestTime(String mangaNewestTime) {
		set("mangaNewestTime", mangaNewestTime);
	}

	public void setMangaNewestContent(String mangaNewestContent) {
		set("mangaNewestContent", mangaNewestContent);
	}

	/**
	 * Written here while its getter is in GetDetailBean; both use the key mangaIsOver.
	 */
	public void setMangaIsOver(int mangaIsOver) {
		set("mangaIsOver", mangaIsOver);
	}

	public void setIsDownloadSelectAll(int isDownloadSelectAll) {
		set("isDownloadSelectAll", isDownloadSelectAll);
	}

	public String getMangaDetailVersion() {
		return o.optString("mangaDetailVersion");
	}

	public void setMangaDetailVersion(String mangaDetailVersion) {
		set("mangaDetailVersion", mangaDetailVersion);
	}

	public void setShowListType(int showListType) {
		set("showListType", showListType);
	}

	public void setPromotionList(JSONArray promotionList) {
		set("promotionList", promotionList);
	}

	public String getMangaReads() {
		return o.optString("mangaReads");
	}

	public String getMangaFightingCapacity() {
		return o.optString("mangaFightingCapacity");
	}

	public int getIsShowFighting() {
		return o.optInt("isShowFighting");
	}
}
