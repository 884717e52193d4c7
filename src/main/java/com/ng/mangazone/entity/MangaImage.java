/*
 * Describes one page image of a chapter: remote thumbnail and full image URLs, an optional local
 * file path, the page number and a height.
 */
package com.ng.mangazone.entity;

import java.io.Serializable;

public class MangaImage implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final int PRELOAD_SIZE = 2;// 预读图片数目

	private String thumbnailUrl;
	private String imageUrl;
	/**
	 * position is public with no accessors, unlike page, which is private; both default to 0.
	 */
	public int position;
	private int page;
	/**
	 * Stays 0 until setHeight runs.
	 */
	private int height;

	private String filePath;// 存储本地
		
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
