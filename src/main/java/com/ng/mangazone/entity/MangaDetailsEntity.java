/*
 * Gathers what a details screen shows for one manga: its base Manga, chapter list, related manga,
 * status text, summary, genres and counts. The two lists are package-private fields reached
 * through accessors; the other fields are public as well.
 */
package com.ng.mangazone.entity;

import com.ng.mangazone.bean.Manga;

import java.io.Serializable;
import java.util.ArrayList;

public class MangaDetailsEntity implements Serializable {
	/**
	 * The setters store the given lists by reference, so later edits to the caller's list show up
	 * here; both lists are null until set.
	 */
	ArrayList<ChapterEntity> chapters;

	ArrayList<Manga> relatedMangas;

	public Manga mangaInfo;
	public String status;
	public String lastUpdated;
	public String summary;
	/**
	 * chapterCount is stored on its own and is not computed from the chapters list, so the two can
	 * differ.
	 */
	public int chapterCount;
	public int viewCount;
	public String genres;

	public ArrayList<ChapterEntity> getChapters() {
		return chapters;
	}

	public void setChapters(ArrayList<ChapterEntity> chapters) {
		this.chapters = chapters;
	}

	public ArrayList<Manga> getRelatedMangas() {
		return relatedMangas;
	}
	
	/**
	 * Returns the same list object as getRelatedMangas.
	 */
	public ArrayList<Manga> getRelatedMangasList() {
		return relatedMangas;
	}

	public void setRelatedMangas(ArrayList<Manga> relatedMangas) {
		this.relatedMangas = relatedMangas;
	}

	public Manga getMangaInfo() {
		return mangaInfo;
	}

	public void setMangaInfo(Manga mangaInfo) {
		this.mangaInfo = mangaInfo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getGenres() {
		return genres;
	}

	public void setGenres(String genres) {
		this.genres = genres;
	}

}
