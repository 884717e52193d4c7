package com.ng.mangazone.model;

import com.ng.mangazone.bean.Manga;

import java.util.ArrayList;

/** One page of a manga list answer: its manga and the list's page count. */
public class MangaPage {

	private final ArrayList<Manga> mangaList;
	private final int pageCount;

	public MangaPage(ArrayList<Manga> mangaList, int pageCount) {
		this.mangaList = mangaList;
		this.pageCount = pageCount;
	}

	public ArrayList<Manga> getMangaList() {
		return mangaList;
	}

	public int getPageCount() {
		return pageCount;
	}
}
