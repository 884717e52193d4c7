package com.ng.mangazone.entity.read;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A chapter of the manga page's lists: its id, type (0 and 1 are read in the reader, 4 is a page,
 * 5 a web address), address and name.
 */
public class MangaSectionEntity implements Serializable {

	private int sectionId;
	private int sectionType;
	private String sectionUrl;
	private String sectionName;

	public MangaSectionEntity() {
	}

	/** As the server lists it: {sectionId, sectionType, sectionUrl, sectionName}. */
	public MangaSectionEntity(JSONObject o) {
		sectionId = o.optInt("sectionId");
		sectionType = o.optInt("sectionType");
		sectionUrl = o.optString("sectionUrl");
		sectionName = o.optString("sectionName");
	}

	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public int getSectionType() {
		return sectionType;
	}

	public void setSectionType(int sectionType) {
		this.sectionType = sectionType;
	}

	public String getSectionUrl() {
		return sectionUrl;
	}

	public void setSectionUrl(String sectionUrl) {
		this.sectionUrl = sectionUrl;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
}
