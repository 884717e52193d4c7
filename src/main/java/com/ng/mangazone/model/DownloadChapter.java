/*
 * Holds one row of the download table. fromCursor copies each column of the cursor's current row,
 * by name, into a new instance, and the getters and setters expose the copied values. getPageCount
 * and getUrlsKey read the same fields as getUrlCurrent and getUrls.
 */
package com.ng.mangazone.model;

import android.database.Cursor;

/**
 * One row of the download table.
 */
public class DownloadChapter {
	private String mangaId;
	private String mangaName;
	private String mangaCode;
	private String mangaCover;
	private String chapterId;
	private String name;
	private String no;
	private String vol;
	/**
	 * Read from url_current and url_total; getPageCount returns this same value.
	 */
	private int urlCurrent;
	private int urlTotal;
	private String urls;
	private int status;

	/**
	 * Reads only the cursor's current row and does not move the cursor, so the caller positions it
	 * first. Columns are looked up by name on every call, so their order in the query does not
	 * matter, but getColumnIndexOrThrow throws IllegalArgumentException when one is missing, e.g.
	 * a query that leaves out "urls".
	 */
	public static DownloadChapter fromCursor(Cursor cursor) {
		DownloadChapter chapter = new DownloadChapter();
		chapter.mangaId = cursor.getString(cursor.getColumnIndexOrThrow("manga_id"));
		chapter.mangaName = cursor.getString(cursor.getColumnIndexOrThrow("manga_name"));
		chapter.mangaCode = cursor.getString(cursor.getColumnIndexOrThrow("manga_code"));
		chapter.mangaCover = cursor.getString(cursor.getColumnIndexOrThrow("manga_cover"));
		// The chapter columns are chapterid and chaptername, with no underscore, unlike the manga_
		// columns above.
		chapter.chapterId = cursor.getString(cursor.getColumnIndexOrThrow("chapterid"));
		chapter.name = cursor.getString(cursor.getColumnIndexOrThrow("chaptername"));
		chapter.no = cursor.getString(cursor.getColumnIndexOrThrow("no"));
		chapter.vol = cursor.getString(cursor.getColumnIndexOrThrow("vol"));
		chapter.urlCurrent = cursor.getInt(cursor.getColumnIndexOrThrow("url_current"));
		chapter.urlTotal = cursor.getInt(cursor.getColumnIndexOrThrow("url_total"));
		chapter.urls = cursor.getString(cursor.getColumnIndexOrThrow("urls"));
		chapter.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		return chapter;
	}

	public String getMangaId() {
		return mangaId;
	}

	public void setMangaId(String mangaId) {
		this.mangaId = mangaId;
	}

	public String getMangaName() {
		return mangaName;
	}

	public void setMangaName(String mangaName) {
		this.mangaName = mangaName;
	}

	public String getMangaCode() {
		return mangaCode;
	}

	public void setMangaCode(String mangaCode) {
		this.mangaCode = mangaCode;
	}

	public String getMangaCover() {
		return mangaCover;
	}

	public void setMangaCover(String mangaCover) {
		this.mangaCover = mangaCover;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getVol() {
		return vol;
	}

	public void setVol(String vol) {
		this.vol = vol;
	}

	public int getUrlCurrent() {
		return urlCurrent;
	}

	public void setUrlCurrent(int urlCurrent) {
		this.urlCurrent = urlCurrent;
	}

	/**
	 * The pages already downloaded (url_current).
	 */
	public int getPageCount() {
		// Same field as getUrlCurrent, so setUrlCurrent changes both.
		return urlCurrent;
	}

	public int getUrlTotal() {
		return urlTotal;
	}

	public void setUrlTotal(int urlTotal) {
		this.urlTotal = urlTotal;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	/**
	 * The stored page URLs as joined by DownloadProviderHelper.joinUrls.
	 */
	public String getUrlsKey() {
		// Same field as getUrls, so setUrls changes both.
		return urls;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
