package com.ng.mangazone.model;

/** Where the user stopped reading a manga: the chapter the reader last showed. */
public class ChapterRecord {

	private final ChapterInfo chapter;

	public ChapterRecord(ChapterInfo chapter) {
		this.chapter = chapter;
	}

	public ChapterInfo getChapter() {
		return chapter;
	}
}
