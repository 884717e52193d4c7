/*
 * Extends a chapter with what a download needs: the source it comes from, a local path, the list
 * of image URLs and progress counters.
 */
package com.ng.mangazone.entity;

import com.ng.mangazone.bean.MangaSource;

import java.util.ArrayList;

public class DownloadChapterEntity extends ChapterEntity {
	public MangaSource source;
	public String localPath;
	public ArrayList<String> imageUrls;
	/**
	 * The counters are Integer, so null means not yet set, and unboxing a null into an int throws
	 * NullPointerException.
	 */
	public Integer downloadedCount;
	public Integer totalCount;
	public Integer errorCode;
	public Integer getDownloadedCount() {
		return downloadedCount;
	}
	public void setDownloadedCount(Integer downloadedCount) {
		this.downloadedCount = downloadedCount;
	}
	public Integer getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
	public Integer getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show up here.
	 */
	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public MangaSource getSource() {
		return source;
	}

	public void setSource(MangaSource source) {
		this.source = source;
	}
}
