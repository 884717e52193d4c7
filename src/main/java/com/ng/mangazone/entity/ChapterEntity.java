/*
 * Describes one chapter as public fields with matching accessors, plus next and prev references
 * that let chapters be chained in reading order.
 */
package com.ng.mangazone.entity;

import java.io.Serializable;

public class ChapterEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;
	public String title;
	public String date;
	public String updateTime;	
	public String group;
	public String volume;
	public String lang;
	public String name;
	/**
	 * number and pageCount are ints, so an unset value reads as 0 rather than null.
	 */
	public int number;
	public int pageCount;
	
	/**
	 * setNext and setPrev only assign this object's field; linking two chapters both ways takes
	 * both setters, called on both objects.
	 */
	public ChapterEntity next;
	/**
	 * Because next and prev are serializable references, serializing one chapter also writes every
	 * chapter reachable through the chain; Java serialization copes with the back-references of a
	 * two-way chain.
	 */
	public ChapterEntity prev;
	

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public ChapterEntity getNext() {
		return next;
	}

	public void setNext(ChapterEntity next) {
		this.next = next;
	}

	public ChapterEntity getPrev() {
		return prev;
	}

	public void setPrev(ChapterEntity prev) {
		this.prev = prev;
	}
}
