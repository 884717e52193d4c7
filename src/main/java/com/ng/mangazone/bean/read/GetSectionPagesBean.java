package com.ng.mangazone.bean.read;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A chapter's pages for the reader (comic/getSectionPages): its id and name, the page images, and
 * the chapters before and after it (0 for none).
 */
public class GetSectionPagesBean {

	private final JSONObject o;

	public GetSectionPagesBean(JSONObject o) {
		this.o = o;
	}

	public int getSectionId() {
		return o.optInt("sectionId");
	}

	public String getSectionName() {
		return o.optString("sectionName");
	}

	public ArrayList<String> getPages() {
		ArrayList<String> pages = new ArrayList<String>();
		JSONArray array = o.optJSONArray("pages");
		for (int i = 0; array != null && i < array.length(); i++) {
			pages.add(array.optString(i));
		}
		return pages;
	}

	public int getPreviousSectionId() {
		return o.optInt("previousSectionId");
	}

	public int getNextSectionId() {
		return o.optInt("nextSectionId");
	}
}
