package com.ng.mangazone.model;

import com.ng.mangazone.bean.Manga;

import java.util.ArrayList;

/**
 * The details answer of one manga: the manga, its
 * chapters newest first, the manga its readers also read (getRelatedList, getMangaList and
 * getReadInfo, one list, which the reader carries from chapter to chapter), whether the user keeps it as a favourite (1) and has rated it (1),
 * its status ("Completed" or "Ongoing"), score ("4.5") and summary.
 */
public class MangaDetail {

	private final Manga manga;
	private final ArrayList<ChapterInfo> chapterList;
	private final ArrayList<Manga> relatedList;
	private final int favouriteState;
	private final String status;
	private final String score;
	private final String summary;
	private int rated;

	public MangaDetail(Manga manga, ArrayList<ChapterInfo> chapterList, ArrayList<Manga> relatedList,
			int favouriteState, String status, String score, String summary, int rated) {
		this.manga = manga;
		this.chapterList = chapterList;
		this.relatedList = relatedList;
		this.favouriteState = favouriteState;
		this.status = status;
		this.score = score;
		this.summary = summary;
		this.rated = rated;
	}

	public Manga getManga() {
		return manga;
	}

	public ArrayList<ChapterInfo> getChapterList() {
		return chapterList;
	}

	public ArrayList<Manga> getRelatedList() {
		return relatedList;
	}

	public ArrayList<Manga> getMangaList() {
		return relatedList;
	}

	public ArrayList<Manga> getReadInfo() {
		return relatedList;
	}

	public int getFavouriteState() {
		return favouriteState;
	}

	public String getStatus() {
		return status;
	}

	public String getScore() {
		return score;
	}

	public String getSummary() {
		return summary;
	}

	public int getRated() {
		return rated;
	}

	public void setRated(int rated) {
		this.rated = rated;
	}
}
