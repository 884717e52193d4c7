package com.ng.mangazone.common;

import com.ng.mangazone.base.Descriptor;
import com.ng.mangazone.bean.Manga;
import com.ng.mangazone.common.view.MyListView;
import com.ng.mangazone.entity.read.GetDetailEntity;
import com.ng.mangazone.entity.read.ReadhistoryInfoEntity;

/**
 * What the manga page's chapter list (common.view.DSectionView) shows: the manga's detail and
 * chapter lists, whether they came from the server, the chapter read last, the list's order (1
 * newest first, 0 oldest first) and tab, and whom to tell when the list is back at its top.
 */
public class SectionDescriptor implements Descriptor {

	private int mangaId;
	private GetDetailEntity mangaDetail;
	private boolean network;
	private int sectionId = -1;
	private ReadhistoryInfoEntity history;
	private boolean highlightHistory;
	private int order;
	private int sectionIndex;
	private MyListView.OnScrollToTopListener listener;

	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}

	public GetDetailEntity getMangaDetail() {
		return mangaDetail;
	}

	public void setDetail(GetDetailEntity mangaDetail) {
		this.mangaDetail = mangaDetail;
	}

	public void setNetwork(boolean network) {
		this.network = network;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public void setHistory(ReadhistoryInfoEntity history) {
		this.history = history;
	}

	public void setHighlightHistory(boolean highlightHistory) {
		this.highlightHistory = highlightHistory;
	}

	/** The chapter the list marks: the one read last while highlightHistory is set, else -1. */
	public int getHighlightSectionId() {
		return highlightHistory && history != null ? history.getSectionId() : -1;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getSectionIndex() {
		return sectionIndex;
	}

	public void setSectionIndex(int sectionIndex) {
		this.sectionIndex = sectionIndex;
	}

	public void setListener(MyListView.OnScrollToTopListener listener) {
		this.listener = listener;
	}

	public MyListView.OnScrollToTopListener getOnTopListener() {
		return listener;
	}

	/** The manga as the purchase check and the reader take it. */
	public Manga getMangaInfo() {
		Manga manga = new Manga();
		manga.setId(String.valueOf(mangaId));
		if (mangaDetail != null) {
			manga.setName(mangaDetail.getMangaName());
			manga.setCover(mangaDetail.getMangaCoverimageUrl());
		}
		return manga;
	}

	/** The whole-book style (showListType 1) has an ad above its chapters. */
	public boolean shouldShowAd() {
		return mangaDetail != null && mangaDetail.getShowListType() == 1;
	}

	/** Ads load for lists the server just gave, not for the cached ones. */
	public boolean canLoadAd() {
		return network;
	}
}
