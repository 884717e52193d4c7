/*
 * Holds one manga's listing and detail data as a serializable bean. Most fields are private behind
 * getters and setters, while remark, alias and updated are public fields that also have accessors,
 * so both routes read and write the same value. No serialVersionUID is declared, so Java computes
 * the stream id from the class's shape. Adding, removing or retyping a member therefore makes
 * copies written before the change fail to read back.
 */
package com.ng.mangazone.bean;

import java.io.Serializable;

/**
 * Every field here is a String, boolean or long, which keeps the class serializable; any new field must
 * be serializable too, or writing a Manga fails.
 */
public class Manga implements Serializable {

	private String id;
	private String cover;
	private String name;
	private String code;
	private String author;
	private String artist;
	private String lastChapter;
	private String coverUrl;
	/**
	 * Defaults to false, so a manga whose status was never set reads as unfinished; updated
	 * likewise starts false until something sets it.
	 */
	private boolean finished;
	private String thumbnail;
	private String source;
	private String url;
	private String chapterInfo;
	/** seconds since 1970 */
	private long lastUpdate;
	/**
	 * Public, so code may assign it directly instead of through setRemark; the setter adds no
	 * checks, so both paths behave the same.
	 */
	public String remark;
	public String alias;
	public boolean updated;//是否有更新
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}		
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public String getLastChapter() {
		return lastChapter;
	}
	public void setLastChapter(String lastChapter) {
		this.lastChapter = lastChapter;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public boolean isFinished() {
		return finished;
	}
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public boolean isUpdated() {
		return updated;
	}
	public void setUpdated(boolean updated) {
		this.updated = updated;
	}
		
	/** The chapters line of the details screen, e.g. "3 chapters". */
	public String getChapterInfo() {
		return chapterInfo;
	}
	public void setChapterInfo(String chapterInfo) {
		this.chapterInfo = chapterInfo;
	}
	public long getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	/** The key the local store (db.ChapterCache) files this manga under: its id. */
	public String getCacheKey() {
		// The key is the live field, so calling setId after storing a manga changes the key later
		// lookups use, and a null id yields a null key.
		return id;
	}
}
