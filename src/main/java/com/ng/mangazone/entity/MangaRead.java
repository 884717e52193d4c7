/*
 * Bundles what a reader screen needs for one chapter: the current and next chapter, the page
 * images and the list of sources.
 */
package com.ng.mangazone.entity;

import com.ng.mangazone.bean.MangaSource;

import java.io.Serializable;
import java.util.ArrayList;

public class MangaRead implements Serializable {
	private static final long serialVersionUID = -5439224845018163437L;
	private ChapterEntity currentChapter;
	private ChapterEntity nextChapter;
	/**
	 * Both lists start null and the getters return them as they are, so callers must check for
	 * null before iterating; the setters keep the caller's list, not a copy.
	 */
	private ArrayList<MangaImage> images = null;
	private ArrayList<MangaSource> sources = null;

	public ChapterEntity getCurrentChapter() {
		return currentChapter;
	}

	public void setCurrentChapter(ChapterEntity currentChapter) {
		this.currentChapter = currentChapter;
	}

	public ChapterEntity getNextChapter() {
		return nextChapter;
	}

	public void setNextChapter(ChapterEntity nextChapter) {
		this.nextChapter = nextChapter;
	}

	public ArrayList<MangaImage> getImages() {
		return images;
	}

	public void setImages(ArrayList<MangaImage> images) {
		this.images = images;
	}

	public ArrayList<MangaSource> getSources() {
		return sources;
	}

	public void setSources(ArrayList<MangaSource> sources) {
		this.sources = sources;
	}

}
