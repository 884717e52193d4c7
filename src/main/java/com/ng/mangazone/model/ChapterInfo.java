package com.ng.mangazone.model;

import java.io.Serializable;

/**
 * One chapter of a manga as the details answer lists it; screens pass it, and lists of it, to the
 * reader and the download screens. Number and
 * volume are text, "0" as volume meaning the chapter is in no volume; no and vol are the download
 * screens' names for them. The update time is in seconds.
 */
public class ChapterInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String chapterId;
	private String mangaId;
	private String name;
	private String chapterNumber;
	private String volume = "0";
	private long updateTime;

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getMangaId() {
		return mangaId;
	}

	public void setMangaId(String mangaId) {
		this.mangaId = mangaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChapterNumber() {
		return chapterNumber;
	}

	public void setChapterNumber(String chapterNumber) {
		this.chapterNumber = chapterNumber;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getNo() {
		return chapterNumber;
	}

	public void setNo(String no) {
		chapterNumber = no;
	}

	public String getVol() {
		return volume;
	}

	public void setVol(String vol) {
		volume = vol;
	}
}
