package com.ng.mangazone.entity.read;

/**
 * The reader's place in a chapter for its bottom bar: the page and page count as the reader counts
 * them (app, from 1) and as the server does, the chapter's offset in the whole manga (seeReadLen,
 * and seeOriginalReadLen when positive), and the chapter.
 */
public class ReadMangaEntity {

	private int seeOriginalReadLen;
	private int seeReadLen;
	private int appReadCount;
	private int appCurRead;
	private int serverReadCount;
	private int serverCurRead;
	private int sectionId;

	public int getSeeOriginalReadLen() {
		return seeOriginalReadLen;
	}

	public int getSeeReadLen() {
		return seeReadLen;
	}

	public int getAppReadCount() {
		return appReadCount;
	}

	public void setAppReadCount(int appReadCount) {
		this.appReadCount = appReadCount;
	}

	public int getAppCurRead() {
		return appCurRead;
	}

	public void setAppCurRead(int appCurRead) {
		this.appCurRead = appCurRead;
	}

	public int getServerReadCount() {
		return serverReadCount;
	}

	public int getServerCurRead() {
		return serverCurRead;
	}

	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}
}
